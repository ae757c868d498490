/*
 * Builds DataSyncService from thirteen providers: ten services from this package (WorkoutService,
 * WorkoutItemService, WorkoutBlockService, NormativeService, the summary and session services with
 * their regression model services, and the set and rep services), then the data store manager, the
 * server API service and the object store. Each get() resolves all thirteen in that order and
 * passes them to a new DataSyncService, with nothing cached. The constructor, create(), get() and
 * newInstance() must keep one order; because every type is distinct, the compiler flags any
 * mismatch.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.welvovel.core.datastore.DataStoreManager;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

/**
 * Every request for this type resolves all of its dependency services, so its cost grows with
 * whatever those providers construct.
 */
public final class DataSyncService_Factory implements Factory<DataSyncService> {
  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<WorkoutItemService> workoutItemServiceProvider;

  private final Provider<WorkoutBlockService> workoutBlockServiceProvider;

  private final Provider<NormativeService> normativeServiceProvider;

  private final Provider<WorkoutSummaryService> workoutSummaryServiceProvider;

  /**
   * Each regression model provider sits right after the summary or session provider it pairs with,
   * and that pairing holds in every parameter list below.
   */
  private final Provider<WorkoutSummaryRegressionModelService> workoutSummaryRegressionModelServiceProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<WorkoutSessionRegressionModelService> workoutSessionRegressionModelServiceProvider;

  private final Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider;

  private final Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider;

  /**
   * The three non-service dependencies come last here, unlike the other factories in this package,
   * which list the object store first.
   */
  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  private final Provider<BoxStore> boxStoreProvider;

  /**
   * Only assigns the thirteen fields. No provider runs here, and a null one fails only when get()
   * calls it.
   */
  public DataSyncService_Factory(Provider<WorkoutService> workoutServiceProvider,
      Provider<WorkoutItemService> workoutItemServiceProvider,
      Provider<WorkoutBlockService> workoutBlockServiceProvider,
      Provider<NormativeService> normativeServiceProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<WorkoutSummaryRegressionModelService> workoutSummaryRegressionModelServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutSessionRegressionModelService> workoutSessionRegressionModelServiceProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider, Provider<BoxStore> boxStoreProvider) {
    this.workoutServiceProvider = workoutServiceProvider;
    this.workoutItemServiceProvider = workoutItemServiceProvider;
    this.workoutBlockServiceProvider = workoutBlockServiceProvider;
    this.normativeServiceProvider = normativeServiceProvider;
    this.workoutSummaryServiceProvider = workoutSummaryServiceProvider;
    this.workoutSummaryRegressionModelServiceProvider = workoutSummaryRegressionModelServiceProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.workoutSessionRegressionModelServiceProvider = workoutSessionRegressionModelServiceProvider;
    this.workoutSessionSetServiceProvider = workoutSessionSetServiceProvider;
    this.workoutSessionRepServiceProvider = workoutSessionRepServiceProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.boxStoreProvider = boxStoreProvider;
  }

  @Override
  public DataSyncService get() {
    // Arguments are evaluated left to right, so WorkoutService resolves first and BoxStore last.
    // If any provider throws, the ones after it are never called and no DataSyncService is built.
    return newInstance(workoutServiceProvider.get(), workoutItemServiceProvider.get(), workoutBlockServiceProvider.get(), normativeServiceProvider.get(), workoutSummaryServiceProvider.get(), workoutSummaryRegressionModelServiceProvider.get(), workoutSessionServiceProvider.get(), workoutSessionRegressionModelServiceProvider.get(), workoutSessionSetServiceProvider.get(), workoutSessionRepServiceProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), boxStoreProvider.get());
  }

  /**
   * Returns a new factory on each call and adds nothing over the constructor except a static call
   * site.
   */
  public static DataSyncService_Factory create(Provider<WorkoutService> workoutServiceProvider,
      Provider<WorkoutItemService> workoutItemServiceProvider,
      Provider<WorkoutBlockService> workoutBlockServiceProvider,
      Provider<NormativeService> normativeServiceProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<WorkoutSummaryRegressionModelService> workoutSummaryRegressionModelServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutSessionRegressionModelService> workoutSessionRegressionModelServiceProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider, Provider<BoxStore> boxStoreProvider) {
    return new DataSyncService_Factory(workoutServiceProvider, workoutItemServiceProvider, workoutBlockServiceProvider, normativeServiceProvider, workoutSummaryServiceProvider, workoutSummaryRegressionModelServiceProvider, workoutSessionServiceProvider, workoutSessionRegressionModelServiceProvider, workoutSessionSetServiceProvider, workoutSessionRepServiceProvider, dataStoreManagerProvider, serverApiServiceProvider, boxStoreProvider);
  }

  /**
   * Lets a caller that already holds all thirteen dependencies, such as a test with stub services,
   * build the service without any providers.
   */
  public static DataSyncService newInstance(WorkoutService workoutService,
      WorkoutItemService workoutItemService, WorkoutBlockService workoutBlockService,
      NormativeService normativeService, WorkoutSummaryService workoutSummaryService,
      WorkoutSummaryRegressionModelService workoutSummaryRegressionModelService,
      WorkoutSessionService workoutSessionService,
      WorkoutSessionRegressionModelService workoutSessionRegressionModelService,
      WorkoutSessionSetService workoutSessionSetService,
      WorkoutSessionRepService workoutSessionRepService, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, BoxStore boxStore) {
    return new DataSyncService(workoutService, workoutItemService, workoutBlockService, normativeService, workoutSummaryService, workoutSummaryRegressionModelService, workoutSessionService, workoutSessionRegressionModelService, workoutSessionSetService, workoutSessionRepService, dataStoreManager, serverApiService, boxStore);
  }
}
