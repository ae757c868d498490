package com.welvovel.core.datastore;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the DataStoreManager from provideDataStoreManager; the component wraps it in a
 * DoubleCheck, so one manager serves the whole app.
 */
public final class DataStoreModule_ProvideDataStoreManagerFactory implements Factory<DataStoreManager> {
  private final DataStoreModule module;

  private final Provider<Context> appContextProvider;

  public DataStoreModule_ProvideDataStoreManagerFactory(DataStoreModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public DataStoreManager get() {
    return provideDataStoreManager(module, appContextProvider.get());
  }

  public static DataStoreModule_ProvideDataStoreManagerFactory create(DataStoreModule module,
      Provider<Context> appContextProvider) {
    return new DataStoreModule_ProvideDataStoreManagerFactory(module, appContextProvider);
  }

  // A null manager from the module throws here.
  public static DataStoreManager provideDataStoreManager(DataStoreModule instance,
      Context appContext) {
    return Preconditions.checkNotNullFromProvides(instance.provideDataStoreManager(appContext));
  }
}
