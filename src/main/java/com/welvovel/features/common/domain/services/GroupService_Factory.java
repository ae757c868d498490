/*
 * Builds GroupService objects from six providers: the object store, the database response handler,
 * the data store manager, the server API service, a GroupDTOMapper and AccountService. Each get()
 * resolves them in that order and passes them to a new GroupService. As a result, an
 * AccountService must be resolvable whenever a GroupService is requested.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.GroupDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class GroupService_Factory implements Factory<GroupService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  /**
   * The mapper is injected from the server API mapping package, alongside the ServerApiService
   * itself.
   */
  private final Provider<GroupDTOMapper> groupDTOMapperProvider;

  /**
   * If the binding hands out new instances, resolving this provider means constructing an
   * AccountService along with its own four dependencies.
   */
  private final Provider<AccountService> accountServiceProvider;

  /**
   * Providers are stored as given; nothing is called or null-checked until get().
   */
  public GroupService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<GroupDTOMapper> groupDTOMapperProvider,
      Provider<AccountService> accountServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.groupDTOMapperProvider = groupDTOMapperProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public GroupService get() {
    // A failure in an earlier provider, such as the object store, stops the later ones, including
    // AccountService, from being resolved.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), groupDTOMapperProvider.get(), accountServiceProvider.get());
  }

  public static GroupService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<GroupDTOMapper> groupDTOMapperProvider,
      Provider<AccountService> accountServiceProvider) {
    return new GroupService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, groupDTOMapperProvider, accountServiceProvider);
  }

  /**
   * Direct path for callers that already hold all six dependencies.
   */
  public static GroupService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, GroupDTOMapper groupDTOMapper,
      AccountService accountService) {
    return new GroupService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, groupDTOMapper, accountService);
  }
}
