/*
 * Builds WorkoutSessionSetService instances from the four shared infrastructure dependencies, a
 * WorkoutSetDTOMapper and a WorkoutSessionRepService. As in the other factories, the providers are
 * stored first and resolved inside get() on every call, producing a new service object each time.
 * It sits between the rep service and the session service: it requests a WorkoutSessionRepService
 * provider and is itself requested by the WorkoutSessionService and WorkoutService factories.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.WorkoutSetDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class WorkoutSessionSetService_Factory implements Factory<WorkoutSessionSetService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  private final Provider<WorkoutSetDTOMapper> workoutSetDTOMapperProvider;

  /**
   * The only service-typed dependency of this factory. Its get() may construct a
   * WorkoutSessionRepService while this factory's get() is running.
   */
  private final Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider;

  /**
   * Providers are assigned unchecked. A null argument causes a NullPointerException only when
   * get() dereferences it.
   */
  public WorkoutSessionSetService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutSetDTOMapper> workoutSetDTOMapperProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.workoutSetDTOMapperProvider = workoutSetDTOMapperProvider;
    this.workoutSessionRepServiceProvider = workoutSessionRepServiceProvider;
  }

  @Override
  public WorkoutSessionSetService get() {
    // Resolves the six providers left to right, with the rep service last. A failure in any
    // earlier provider stops the call before a rep service is requested.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), workoutSetDTOMapperProvider.get(), workoutSessionRepServiceProvider.get());
  }

  /**
   * Returns a new factory over the supplied providers and resolves nothing yet.
   */
  public static WorkoutSessionSetService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutSetDTOMapper> workoutSetDTOMapperProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider) {
    return new WorkoutSessionSetService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, workoutSetDTOMapperProvider, workoutSessionRepServiceProvider);
  }

  /**
   * Construction path taking resolved values; its parameter order must stay aligned with both
   * get() and the WorkoutSessionSetService constructor.
   */
  public static WorkoutSessionSetService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, WorkoutSetDTOMapper workoutSetDTOMapper,
      WorkoutSessionRepService workoutSessionRepService) {
    return new WorkoutSessionSetService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, workoutSetDTOMapper, workoutSessionRepService);
  }
}
