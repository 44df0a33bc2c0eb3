package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import javax.inject.Provider;

public final class EventStoreFactory implements Supplier<EventStore> {
  public final Provider<Context> contextProvider;

  public final Provider<KeyedFactory> configProvider;

  public final Provider<Database> clockProvider;

  public final Provider<Settings> schemaProvider;

  public final Provider<Executor> executorProvider;

  public final Provider<Tracker> timeProvider;

  public final Provider<Clock> wallClockProvider;

  public final Provider<Clock> monotonicClockProvider;

  public final Provider<MetadataStore> metadataProvider;

  public EventStoreFactory(
      Provider<Context> contextProvider,
      Provider<KeyedFactory> configProvider,
      Provider<Database> clockProvider,
      Provider<Settings> schemaProvider,
      Provider<Executor> executorProvider,
      Provider<Tracker> timeProvider,
      Provider<Clock> wallClockProvider,
      Provider<Clock> monotonicClockProvider,
      Provider<MetadataStore> metadataProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.clockProvider = clockProvider;
    this.schemaProvider = schemaProvider;
    this.executorProvider = executorProvider;
    this.timeProvider = timeProvider;
    this.wallClockProvider = wallClockProvider;
    this.monotonicClockProvider = monotonicClockProvider;
    this.metadataProvider = metadataProvider;
  }

  @Override
  public EventStore get() {
    return new EventStore(
        contextProvider.get(),
        configProvider.get(),
        clockProvider.get(),
        schemaProvider.get(),
        executorProvider.get(),
        timeProvider.get(),
        wallClockProvider.get(),
        monotonicClockProvider.get(),
        metadataProvider.get());
  }

  public static EventStoreFactory create(
      Provider<Context> contextProvider,
      Provider<KeyedFactory> configProvider,
      Provider<Database> clockProvider,
      Provider<Settings> schemaProvider,
      Provider<Executor> executorProvider,
      Provider<Tracker> timeProvider,
      Provider<Clock> wallClockProvider,
      Provider<Clock> monotonicClockProvider,
      Provider<MetadataStore> metadataProvider) {
    return new EventStoreFactory(
        contextProvider,
        configProvider,
        clockProvider,
        schemaProvider,
        executorProvider,
        timeProvider,
        wallClockProvider,
        monotonicClockProvider,
        metadataProvider);
  }

  /** Creates a new {@link EventStore} from the given dependencies. */
  public static EventStore newInstance(
      Context context, KeyedFactory config, Database clock,
          Settings schema, Executor executor,
      Tracker time, Clock wallClock,
      Clock monotonicClock, MetadataStore metadata) {
    return new EventStore(
        context, config, clock, schema, executor, time, wallClock, monotonicClock, metadata);
  }
}
