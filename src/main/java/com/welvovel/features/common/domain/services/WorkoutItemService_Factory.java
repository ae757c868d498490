/*
 * Supplies WorkoutItemService objects from seven providers: the four shared database and server
 * inputs, a WorkoutItemDTOMapper, a WorkoutSessionService and a WorkoutBlockService. The providers
 * are kept until get(), which resolves each one once in declaration order and passes the results
 * through newInstance to the WorkoutItemService constructor, returning a new object on each call.
 * The WorkoutBlockService input can itself need a NormativeService, so a single get() may build
 * NormativeService, then WorkoutBlockService, then WorkoutItemService. WorkoutSessionService is
 * also an input of UserService; whether both get the same instance depends on how its provider is
 * bound.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.WorkoutItemDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class WorkoutItemService_Factory implements Factory<WorkoutItemService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  private final Provider<WorkoutItemDTOMapper> workoutItemDTOMapperProvider;

  /**
   * Resolved sixth, before the block service. If it throws, the block service is never requested.
   */
  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  /**
   * Resolved last, so any services it pulls in, such as a NormativeService when it is backed by
   * WorkoutBlockService_Factory, are built after everything else this factory needs.
   */
  private final Provider<WorkoutBlockService> workoutBlockServiceProvider;

  /**
   * Stores the seven providers only. No dependency is created until get() is called.
   */
  public WorkoutItemService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutItemDTOMapper> workoutItemDTOMapperProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutBlockService> workoutBlockServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.workoutItemDTOMapperProvider = workoutItemDTOMapperProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.workoutBlockServiceProvider = workoutBlockServiceProvider;
  }

  @Override
  public WorkoutItemService get() {
    // Every call resolves all seven providers once and builds a new WorkoutItemService, so callers
    // that need one shared instance must rely on how this factory is bound.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), workoutItemDTOMapperProvider.get(), workoutSessionServiceProvider.get(), workoutBlockServiceProvider.get());
  }

  public static WorkoutItemService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutItemDTOMapper> workoutItemDTOMapperProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutBlockService> workoutBlockServiceProvider) {
    return new WorkoutItemService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, workoutItemDTOMapperProvider, workoutSessionServiceProvider, workoutBlockServiceProvider);
  }

  /**
   * Hands the values to the WorkoutItemService constructor unchecked and in the same order.
   * Callers can use it to build the service from dependencies they construct by hand.
   */
  public static WorkoutItemService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, WorkoutItemDTOMapper workoutItemDTOMapper,
      WorkoutSessionService workoutSessionService, WorkoutBlockService workoutBlockService) {
    return new WorkoutItemService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, workoutItemDTOMapper, workoutSessionService, workoutBlockService);
  }
}
