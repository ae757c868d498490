/*
 * Builds WorkoutSummaryRegressionModelService instances for Dagger. The five providers are stored
 * once at construction, and each get() call pulls one value from every provider and passes them to
 * the service constructor through newInstance. The factory caches nothing itself, so whether
 * callers share a service instance depends only on how the providers behave. create() and
 * newInstance() let other wiring code build the factory or the service without calling either
 * constructor directly.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.SummaryRegressionDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class WorkoutSummaryRegressionModelService_Factory implements Factory<WorkoutSummaryRegressionModelService> {
  /**
   * Providers are held instead of resolved values, so each dependency is looked up only when get()
   * runs, not when the factory is built.
   */
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  private final Provider<SummaryRegressionDTOMapper> summaryRegressionDTOMapperProvider;

  public WorkoutSummaryRegressionModelService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<SummaryRegressionDTOMapper> summaryRegressionDTOMapperProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.summaryRegressionDTOMapperProvider = summaryRegressionDTOMapperProvider;
  }

  @Override
  public WorkoutSummaryRegressionModelService get() {
    // Arguments are pulled in the order the service constructor takes them. All five providers are
    // queried, in this sequence, on every call.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), summaryRegressionDTOMapperProvider.get());
  }

  public static WorkoutSummaryRegressionModelService_Factory create(
      Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<SummaryRegressionDTOMapper> summaryRegressionDTOMapperProvider) {
    return new WorkoutSummaryRegressionModelService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, summaryRegressionDTOMapperProvider);
  }

  /**
   * Skips providers entirely for a caller that already holds the five dependencies. There is no
   * null check, so a null argument goes straight to the service constructor.
   */
  public static WorkoutSummaryRegressionModelService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, SummaryRegressionDTOMapper summaryRegressionDTOMapper) {
    return new WorkoutSummaryRegressionModelService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, summaryRegressionDTOMapper);
  }
}
