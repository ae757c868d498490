/*
 * Builds WorkoutSessionRegressionModelService instances from five dependencies: the ObjectBox
 * store, the database response handler, the data store manager, the server API service and the
 * session regression DTO mapper. The providers are stored at construction and asked for values
 * only inside get(), and each get() creates a new service object through newInstance.
 * WorkoutSessionService_Factory takes a provider of this service, so this factory can sit beneath
 * it in the dependency chain.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.WorkoutSessionRegressionDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

/**
 * Holds no cached instance: calling get() twice yields two separate service objects.
 */
public final class WorkoutSessionRegressionModelService_Factory implements Factory<WorkoutSessionRegressionModelService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  private final Provider<WorkoutSessionRegressionDTOMapper> workoutSessionRegressionDTOMapperProvider;

  /**
   * The constructor stores the five providers with no null checks; a null one surfaces as a
   * NullPointerException only when get() runs.
   */
  public WorkoutSessionRegressionModelService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutSessionRegressionDTOMapper> workoutSessionRegressionDTOMapperProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.workoutSessionRegressionDTOMapperProvider = workoutSessionRegressionDTOMapperProvider;
  }

  @Override
  public WorkoutSessionRegressionModelService get() {
    // Providers are called left to right, BoxStore first and the mapper last. If any one throws,
    // the later ones are never called and no service is created.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), workoutSessionRegressionDTOMapperProvider.get());
  }

  /**
   * Static counterpart of the constructor that returns a fresh factory around the given providers,
   * without resolving any of them.
   */
  public static WorkoutSessionRegressionModelService_Factory create(
      Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutSessionRegressionDTOMapper> workoutSessionRegressionDTOMapperProvider) {
    return new WorkoutSessionRegressionModelService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, workoutSessionRegressionDTOMapperProvider);
  }

  /**
   * Takes resolved values directly, so a caller that already has the five objects can build the
   * service without any Provider.
   */
  public static WorkoutSessionRegressionModelService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService,
      WorkoutSessionRegressionDTOMapper workoutSessionRegressionDTOMapper) {
    // The argument order mirrors the WorkoutSessionRegressionModelService constructor. All five
    // types differ, so a misordering would not compile.
    return new WorkoutSessionRegressionModelService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, workoutSessionRegressionDTOMapper);
  }
}
