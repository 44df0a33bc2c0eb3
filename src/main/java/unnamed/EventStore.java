/*
 * An immutable holder that takes a context, configuration factory, database, settings, executor,
 * tracker, two clocks and a metadata store in its constructor and exposes them as final fields.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

/** Holds what an event store is built from. */
public final class EventStore {
  public final Context context;
  public final KeyedFactory config;
  public final Database database;
  public final Settings settings;
  public final Executor executor;
  public final Tracker tracker;
  /**
   * Both clocks have the same type, so swapping the two arguments still compiles; order is
   * wallClock first, monotonicClock second.
   */
  public final Clock wallClock;
  public final Clock monotonicClock;
  public final MetadataStore metadata;

  public EventStore(Context context, KeyedFactory config, Database database, Settings settings,
      Executor executor, Tracker tracker, Clock wallClock, Clock monotonicClock,
      MetadataStore metadata) {
    this.context = context;
    this.config = config;
    this.database = database;
    this.settings = settings;
    this.executor = executor;
    this.tracker = tracker;
    this.wallClock = wallClock;
    this.monotonicClock = monotonicClock;
    this.metadata = metadata;
  }
}
