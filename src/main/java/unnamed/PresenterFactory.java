/*
 * Builds Presenter instances from five injected providers. Each call to get calls get on every
 * provider and passes the results to newInstance, so whether dependencies are shared between
 * presenters depends on what the providers return. The static create and newInstance methods build
 * the factory or a Presenter directly, without an instance of this factory.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import javax.inject.Provider;

public final class PresenterFactory implements Supplier<Presenter> {
  public final Provider<Executor> executorProvider;

  public final Provider<KeyedFactory> factoryProvider;

  public final Provider<Settings> settingsProvider;

  public final Provider<Database> databaseProvider;

  public final Provider<Tracker> trackerProvider;

  public PresenterFactory(Provider<Executor> executorProvider, Provider<KeyedFactory> factoryProvider, Provider<Settings> settingsProvider, Provider<Database> databaseProvider, Provider<Tracker> trackerProvider) {
    this.executorProvider = executorProvider;
    this.factoryProvider = factoryProvider;
    this.settingsProvider = settingsProvider;
    this.databaseProvider = databaseProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public Presenter get() {
    // Providers are queried in constructor order: executor, keyed factory, settings, database,
    // tracker.
    return newInstance(executorProvider.get(), factoryProvider.get(), settingsProvider.get(), databaseProvider.get(), trackerProvider.get());
  }

  public static PresenterFactory create(Provider<Executor> executorProvider, Provider<KeyedFactory> factoryProvider, Provider<Settings> settingsProvider, Provider<Database> databaseProvider, Provider<Tracker> trackerProvider) {
    return new PresenterFactory(executorProvider, factoryProvider, settingsProvider, databaseProvider, trackerProvider);
  }

  public static Presenter newInstance(Executor executor, KeyedFactory keyedFactory, Settings settings, Database database, Tracker tracker) {
    return new Presenter(executor, keyedFactory, settings, database, tracker);
  }
}
