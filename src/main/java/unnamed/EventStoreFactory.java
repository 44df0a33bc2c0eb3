/*
 * A Supplier that builds a new EventStore from nine injected providers, one for each constructor
 * argument. Each get() call asks every provider for its value at that moment and passes the values
 * in a fixed order, so every call yields a new store. create wraps providers in a factory, while
 * newInstance skips providers and builds a store directly from ready values.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import javax.inject.Provider;

public final class EventStoreFactory implements Supplier<EventStore> {
  public final Provider<Context> contextProvider;

  public final Provider<KeyedFactory> configProvider;

  public final Provider<Database> databaseProvider;

  public final Provider<Settings> settingsProvider;

  public final Provider<Executor> executorProvider;

  public final Provider<Tracker> trackerProvider;

  /**
   * Both clock providers have the same type, so the compiler cannot catch them being swapped;
   * get() passes the wall clock before the monotonic one.
   */
  public final Provider<Clock> wallClockProvider;

  public final Provider<Clock> monotonicClockProvider;

  public final Provider<MetadataStore> metadataProvider;

  public EventStoreFactory(
      Provider<Context> contextProvider,
      Provider<KeyedFactory> configProvider,
      Provider<Database> databaseProvider,
      Provider<Settings> settingsProvider,
      Provider<Executor> executorProvider,
      Provider<Tracker> trackerProvider,
      Provider<Clock> wallClockProvider,
      Provider<Clock> monotonicClockProvider,
      Provider<MetadataStore> metadataProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.databaseProvider = databaseProvider;
    this.settingsProvider = settingsProvider;
    this.executorProvider = executorProvider;
    this.trackerProvider = trackerProvider;
    this.wallClockProvider = wallClockProvider;
    this.monotonicClockProvider = monotonicClockProvider;
    this.metadataProvider = metadataProvider;
  }

  @Override
  public EventStore get() {
    // Every provider is queried again on each call and nothing is cached, so the store gets
    // whatever each provider returns at that moment.
    return new EventStore(
        contextProvider.get(),
        configProvider.get(),
        databaseProvider.get(),
        settingsProvider.get(),
        executorProvider.get(),
        trackerProvider.get(),
        wallClockProvider.get(),
        monotonicClockProvider.get(),
        metadataProvider.get());
  }

  public static EventStoreFactory create(
      Provider<Context> contextProvider,
      Provider<KeyedFactory> configProvider,
      Provider<Database> databaseProvider,
      Provider<Settings> settingsProvider,
      Provider<Executor> executorProvider,
      Provider<Tracker> trackerProvider,
      Provider<Clock> wallClockProvider,
      Provider<Clock> monotonicClockProvider,
      Provider<MetadataStore> metadataProvider) {
    return new EventStoreFactory(
        contextProvider,
        configProvider,
        databaseProvider,
        settingsProvider,
        executorProvider,
        trackerProvider,
        wallClockProvider,
        monotonicClockProvider,
        metadataProvider);
  }

  /** Creates a new {@link EventStore} from the given dependencies. */
  public static EventStore newInstance(
      Context context, KeyedFactory config, Database database,
          Settings settings, Executor executor,
      Tracker tracker, Clock wallClock,
      Clock monotonicClock, MetadataStore metadata) {
    // Uses the same argument order as get(), so values must be passed in the constructor's order.
    return new EventStore(
        context, config, database, settings, executor, tracker, wallClock, monotonicClock, metadata);
  }
}
