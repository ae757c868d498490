/*
 * Supplies MessageService objects from four providers: the ObjectBox BoxStore, a
 * DatabaseResponseHandler, the DataStoreManager and the ServerApiService. The providers are stored
 * when the factory is built and resolved only inside get(). get() passes the four values to
 * newInstance and so to the MessageService constructor, producing a new object on every call. None
 * of its inputs is another service type from this package, which makes it the end of the
 * RoleService chain.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class MessageService_Factory implements Factory<MessageService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  public MessageService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
  }

  /**
   * Each call resolves all four providers in argument order, box store first, and returns a fresh
   * MessageService. If a provider throws, the exception reaches the caller and no instance is
   * created.
   */
  @Override
  public MessageService get() {
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get());
  }

  public static MessageService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider) {
    return new MessageService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider);
  }

  /**
   * Calls the constructor with already resolved values in the same order. get() uses it, and
   * direct callers can too.
   */
  public static MessageService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService) {
    return new MessageService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService);
  }
}
