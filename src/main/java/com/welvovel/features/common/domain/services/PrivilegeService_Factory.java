/*
 * Supplies PrivilegeService objects from the same four inputs as MessageService: BoxStore,
 * DatabaseResponseHandler, DataStoreManager and ServerApiService. The providers are held until
 * get(), which resolves each one once per call and forwards the values through newInstance to the
 * PrivilegeService constructor, so every call returns a new object. ManagementSyncService takes a
 * PrivilegeService, so this factory feeds that service when its provider is bound here.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class PrivilegeService_Factory implements Factory<PrivilegeService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  public PrivilegeService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
  }

  /**
   * Resolution order follows the argument list. If any provider throws, the exception reaches the
   * caller and no PrivilegeService is made.
   */
  @Override
  public PrivilegeService get() {
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get());
  }

  public static PrivilegeService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    return new PrivilegeService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider);
  }

  /**
   * Calls the constructor with already resolved values in the same order, with no null checks. It
   * is shared by get() and direct callers.
   */
  public static PrivilegeService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService) {
    return new PrivilegeService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService);
  }
}
