package unnamed;

/**
 * Priority levels. ordinal() follows this declaration order.
 */
public enum Priority {

  /** The default priority. */
  DEFAULT,

  VERY_LOW,

  HIGHEST
}
