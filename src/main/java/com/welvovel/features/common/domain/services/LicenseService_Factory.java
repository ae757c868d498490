/*
 * Hands LicenseService objects to Dagger. It takes the same four dependencies as AccountService
 * and DeviceService: the object store, the database response handler, the data store manager and
 * the server API service. Each get() resolves them in that order into a new LicenseService and
 * keeps no instance between calls.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class LicenseService_Factory implements Factory<LicenseService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  /**
   * Stores the providers without calling them, so creating the factory touches neither the
   * database nor the server API.
   */
  public LicenseService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
  }

  @Override
  public LicenseService get() {
    // Providers are asked left to right at call time; an exception from any of them means no
    // LicenseService is built.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get());
  }

  public static LicenseService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    return new LicenseService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider);
  }

  /**
   * For callers that already hold the four dependencies, bypassing every provider.
   */
  public static LicenseService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService) {
    return new LicenseService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService);
  }
}
