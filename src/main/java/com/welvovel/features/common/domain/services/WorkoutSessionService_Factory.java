/*
 * Builds WorkoutSessionService instances. Four shared infrastructure dependencies and a
 * WorkoutSessionDTOMapper are combined with four other services: the summary service, the session
 * set service, the session regression model service and the account service. get() resolves all
 * nine providers in declaration order, then hands the values to newInstance, which runs the
 * WorkoutSessionService constructor. The dependency chain runs downward: WorkoutService's factory
 * asks for a WorkoutSessionService; this factory asks for a WorkoutSessionSetService, whose
 * factory in turn asks for a WorkoutSessionRepService. Providers are resolved only when get() is
 * called, so constructing this factory does not build any of those services.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.WorkoutSessionDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class WorkoutSessionService_Factory implements Factory<WorkoutSessionService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  private final Provider<WorkoutSessionDTOMapper> workoutSessionDTOMapperProvider;

  /**
   * These four service providers are the ones that make this factory depend on other factories in
   * the package. Each one's get() may build a whole subtree; for example, the set service provider
   * may itself resolve a rep service.
   */
  private final Provider<WorkoutSummaryService> workoutSummaryServiceProvider;

  private final Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider;

  private final Provider<WorkoutSessionRegressionModelService> workoutSessionRegressionModelServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  /**
   * Stores the nine providers with no checks. A null provider is noticed only at the first get(),
   * as a NullPointerException.
   */
  public WorkoutSessionService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutSessionDTOMapper> workoutSessionDTOMapperProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<WorkoutSessionRegressionModelService> workoutSessionRegressionModelServiceProvider,
      Provider<AccountService> accountServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.workoutSessionDTOMapperProvider = workoutSessionDTOMapperProvider;
    this.workoutSummaryServiceProvider = workoutSummaryServiceProvider;
    this.workoutSessionSetServiceProvider = workoutSessionSetServiceProvider;
    this.workoutSessionRegressionModelServiceProvider = workoutSessionRegressionModelServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public WorkoutSessionService get() {
    // Arguments are evaluated left to right. If workoutSessionSetServiceProvider throws, the
    // regression model and account providers are never called and no session service is returned.
    // Each call creates a new WorkoutSessionService; whether its nested services are shared with
    // other objects depends on those providers.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), workoutSessionDTOMapperProvider.get(), workoutSummaryServiceProvider.get(), workoutSessionSetServiceProvider.get(), workoutSessionRegressionModelServiceProvider.get(), accountServiceProvider.get());
  }

  /**
   * Static entry point with the same nine providers in the same order; it only wraps them in a new
   * factory.
   */
  public static WorkoutSessionService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutSessionDTOMapper> workoutSessionDTOMapperProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<WorkoutSessionRegressionModelService> workoutSessionRegressionModelServiceProvider,
      Provider<AccountService> accountServiceProvider) {
    return new WorkoutSessionService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, workoutSessionDTOMapperProvider, workoutSummaryServiceProvider, workoutSessionSetServiceProvider, workoutSessionRegressionModelServiceProvider, accountServiceProvider);
  }

  /**
   * Accepts resolved instances and bypasses providers. This is the single place that calls the
   * WorkoutSessionService constructor, so get() follows any change made here.
   */
  public static WorkoutSessionService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, WorkoutSessionDTOMapper workoutSessionDTOMapper,
      WorkoutSummaryService workoutSummaryService,
      WorkoutSessionSetService workoutSessionSetService,
      WorkoutSessionRegressionModelService workoutSessionRegressionModelService,
      AccountService accountService) {
    // All nine argument types are different, so a wrong ordering here fails at compile time
    // instead of injecting the wrong object.
    return new WorkoutSessionService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, workoutSessionDTOMapper, workoutSummaryService, workoutSessionSetService, workoutSessionRegressionModelService, accountService);
  }
}
