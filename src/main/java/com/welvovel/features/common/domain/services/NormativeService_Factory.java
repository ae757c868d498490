/*
 * Supplies NormativeService objects. It adds a NormativeDTOMapper to the shared BoxStore,
 * DatabaseResponseHandler, DataStoreManager and ServerApiService inputs. The constructor and
 * create only keep the providers; get() resolves them in order and passes them to newInstance,
 * which calls the NormativeService constructor, so every call yields a new service.
 * WorkoutBlockService takes a NormativeService, so this factory runs in the middle of resolving a
 * WorkoutBlockService whenever that input is wired to it.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.NormativeDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class NormativeService_Factory implements Factory<NormativeService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  /**
   * The mapper provider is resolved last in get(). It is the only input here beyond the four
   * shared with MessageService and PrivilegeService.
   */
  private final Provider<NormativeDTOMapper> normativeDTOMapperProvider;

  public NormativeService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<NormativeDTOMapper> normativeDTOMapperProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.normativeDTOMapperProvider = normativeDTOMapperProvider;
  }

  @Override
  public NormativeService get() {
    // Providers are asked in declaration order. Every call builds a new NormativeService, even if
    // all providers return the same objects each time.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), normativeDTOMapperProvider.get());
  }

  public static NormativeService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<NormativeDTOMapper> normativeDTOMapperProvider) {
    return new NormativeService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, normativeDTOMapperProvider);
  }

  /**
   * Direct construction path for callers that already hold resolved values. The values pass to the
   * constructor unchecked and in the same order.
   */
  public static NormativeService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, NormativeDTOMapper normativeDTOMapper) {
    return new NormativeService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, normativeDTOMapper);
  }
}
