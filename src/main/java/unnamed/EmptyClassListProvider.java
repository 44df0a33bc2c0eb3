package unnamed;

import java.util.Collections;
import java.util.List;

/** Provides an empty list of classes. */
public final class EmptyClassListProvider implements ClassListSource {
  /**
   * Always the same empty list, which callers cannot add to.
   */
  public static List<Class<?>> getClasses() {
    return Collections.emptyList();
  }
}
