/*
 * An immutable holder that takes an executor, keyed factory, settings, database and tracker and
 * exposes them as final fields.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Holds what a presenter is built from. */
public final class Presenter {
  public final Executor executor;
  public final KeyedFactory keyedFactory;
  public final Settings settings;
  public final Database database;
  public final Tracker tracker;

  public Presenter(Executor executor, KeyedFactory keyedFactory, Settings settings,
      Database database, Tracker tracker) {
    this.executor = executor;
    this.keyedFactory = keyedFactory;
    this.settings = settings;
    this.database = database;
    this.tracker = tracker;
  }
}
