/*
 * Supplies WorkoutBlockService objects from six providers: the four shared database and server
 * inputs, a WorkoutBlockDTOMapper and a NormativeService. get() resolves them in declaration order
 * and forwards the values through newInstance to the WorkoutBlockService constructor, so each call
 * yields a new object. Because of the NormativeService input, one get() can first build a
 * NormativeService and its mapper. WorkoutBlockService is in turn an input of WorkoutItemService,
 * which puts this factory in the middle of that chain.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.WorkoutBlockDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class WorkoutBlockService_Factory implements Factory<WorkoutBlockService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  /**
   * Resolved fifth, after the four shared inputs and before the NormativeService.
   */
  private final Provider<WorkoutBlockDTOMapper> workoutBlockDTOMapperProvider;

  /**
   * Resolved last. When it is backed directly by NormativeService_Factory, every
   * WorkoutBlockService receives its own NormativeService.
   */
  private final Provider<NormativeService> normativeServiceProvider;

  public WorkoutBlockService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutBlockDTOMapper> workoutBlockDTOMapperProvider,
      Provider<NormativeService> normativeServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.workoutBlockDTOMapperProvider = workoutBlockDTOMapperProvider;
    this.normativeServiceProvider = normativeServiceProvider;
  }

  @Override
  public WorkoutBlockService get() {
    // Arguments are evaluated left to right, so the NormativeService is the last dependency
    // obtained. An exception from any provider reaches the caller and no service is built.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), workoutBlockDTOMapperProvider.get(), normativeServiceProvider.get());
  }

  public static WorkoutBlockService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutBlockDTOMapper> workoutBlockDTOMapperProvider,
      Provider<NormativeService> normativeServiceProvider) {
    return new WorkoutBlockService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, workoutBlockDTOMapperProvider, normativeServiceProvider);
  }

  /**
   * Passes already resolved values straight to the WorkoutBlockService constructor in the same
   * order. get() uses it, and callers holding the instances can call it directly.
   */
  public static WorkoutBlockService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, WorkoutBlockDTOMapper workoutBlockDTOMapper,
      NormativeService normativeService) {
    return new WorkoutBlockService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, workoutBlockDTOMapper, normativeService);
  }
}
