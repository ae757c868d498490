/*
 * Supplies AccountService objects to Dagger. The four dependency providers are held until get() is
 * called; each is then resolved and passed, in constructor order, to a new AccountService. Nothing
 * is cached here, so every get() call builds a fresh service.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

/**
 * Implementing Factory lets Dagger use this as the Provider of AccountService wherever that type
 * is injected.
 */
public final class AccountService_Factory implements Factory<AccountService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  public AccountService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    // Providers are stored without checks. A null one fails with a NullPointerException only when
    // get() later calls it.
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
  }

  @Override
  public AccountService get() {
    // Dependencies are pulled left to right at this point rather than at construction, so the
    // factory can exist before they are ready.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get());
  }

  public static AccountService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    return new AccountService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider);
  }

  /**
   * Static path that skips the providers, for callers that already hold the four dependencies.
   */
  public static AccountService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService) {
    return new AccountService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService);
  }
}
