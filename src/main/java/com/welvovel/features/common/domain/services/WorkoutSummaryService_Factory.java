/*
 * Builds WorkoutSummaryService for Dagger from six providers. One of them supplies a
 * WorkoutSummaryRegressionModelService, so the summary service depends on the type built by the
 * factory above. The constructor only stores the providers. get() resolves all six in order and
 * hands them to newInstance, which calls the service constructor. The factory caches no instance,
 * so any sharing follows the providers' own scoping.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.WorkoutSummaryDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class WorkoutSummaryService_Factory implements Factory<WorkoutSummaryService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  private final Provider<WorkoutSummaryDTOMapper> workoutSummaryDTOMapperProvider;

  /**
   * Resolved only inside get(). Each summary service request therefore fetches or builds a
   * regression model service, unless this provider returns a shared one.
   */
  private final Provider<WorkoutSummaryRegressionModelService> workoutSummaryRegressionModelServiceProvider;

  public WorkoutSummaryService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutSummaryDTOMapper> workoutSummaryDTOMapperProvider,
      Provider<WorkoutSummaryRegressionModelService> workoutSummaryRegressionModelServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.workoutSummaryDTOMapperProvider = workoutSummaryDTOMapperProvider;
    this.workoutSummaryRegressionModelServiceProvider = workoutSummaryRegressionModelServiceProvider;
  }

  @Override
  public WorkoutSummaryService get() {
    // Six lookups happen on every call. The argument order must match the WorkoutSummaryService
    // constructor, which takes the DTO mapper before the regression model service.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), workoutSummaryDTOMapperProvider.get(), workoutSummaryRegressionModelServiceProvider.get());
  }

  /**
   * Static entry point that other wiring code uses instead of the constructor. It does no work
   * beyond storing the providers.
   */
  public static WorkoutSummaryService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutSummaryDTOMapper> workoutSummaryDTOMapperProvider,
      Provider<WorkoutSummaryRegressionModelService> workoutSummaryRegressionModelServiceProvider) {
    return new WorkoutSummaryService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, workoutSummaryDTOMapperProvider, workoutSummaryRegressionModelServiceProvider);
  }

  /**
   * Direct construction path that skips providers. Arguments are forwarded unchanged, including
   * null, because nothing here checks them.
   */
  public static WorkoutSummaryService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, WorkoutSummaryDTOMapper workoutSummaryDTOMapper,
      WorkoutSummaryRegressionModelService workoutSummaryRegressionModelService) {
    return new WorkoutSummaryService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, workoutSummaryDTOMapper, workoutSummaryRegressionModelService);
  }
}
