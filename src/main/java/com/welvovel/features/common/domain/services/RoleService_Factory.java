/*
 * Supplies RoleService objects from five providers: the four shared database and server inputs
 * plus a MessageService. get() resolves them in declaration order and passes the values through
 * newInstance to the RoleService constructor, returning a new object on each call. Because a
 * MessageService is an input, resolving a RoleService may first build a MessageService.
 * RoleService is in turn an input of both UserService and ManagementSyncService.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class RoleService_Factory implements Factory<RoleService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  /**
   * Resolved last in get(), after the database and server inputs. If it is backed directly by
   * MessageService_Factory, each RoleService gets its own newly built MessageService.
   */
  private final Provider<MessageService> messageServiceProvider;

  public RoleService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<MessageService> messageServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.messageServiceProvider = messageServiceProvider;
  }

  @Override
  public RoleService get() {
    // One get() call resolves all five providers once each. An exception from any of them means no
    // RoleService is built.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), messageServiceProvider.get());
  }

  public static RoleService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<MessageService> messageServiceProvider) {
    return new RoleService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, messageServiceProvider);
  }

  /**
   * Builds a RoleService from values the caller already holds, passing them to the constructor in
   * the same order without checks.
   */
  public static RoleService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, MessageService messageService) {
    return new RoleService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, messageService);
  }
}
