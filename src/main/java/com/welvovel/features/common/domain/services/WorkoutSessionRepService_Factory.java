/*
 * Builds WorkoutSessionRepService instances from the ObjectBox store, the database response
 * handler, the data store manager, the server API service and a WorkoutRepDTOMapper. The factory
 * keeps only providers; get() resolves them in declaration order and passes the values to
 * newInstance, which calls the service constructor. This service takes no other service as a
 * dependency, while the set service and WorkoutService factories both request it.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.WorkoutRepDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class WorkoutSessionRepService_Factory implements Factory<WorkoutSessionRepService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  /**
   * The mapper provider is named repDTOMapperProvider, while the other factories name the same
   * type workoutRepDTOMapperProvider. Only the WorkoutRepDTOMapper type matters for wiring.
   */
  private final Provider<WorkoutRepDTOMapper> repDTOMapperProvider;

  /**
   * Providers are stored as given. A null argument is not rejected here and leads to a
   * NullPointerException at the first get().
   */
  public WorkoutSessionRepService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutRepDTOMapper> repDTOMapperProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.repDTOMapperProvider = repDTOMapperProvider;
  }

  @Override
  public WorkoutSessionRepService get() {
    // Every call runs all five providers and constructs a new WorkoutSessionRepService, with no
    // caching inside this factory.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), repDTOMapperProvider.get());
  }

  /**
   * Returns a new factory over the supplied providers; nothing is resolved until get().
   */
  public static WorkoutSessionRepService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutRepDTOMapper> repDTOMapperProvider) {
    return new WorkoutSessionRepService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, repDTOMapperProvider);
  }

  /**
   * Direct construction path used by get(). It must keep the same parameter order as the
   * WorkoutSessionRepService constructor.
   */
  public static WorkoutSessionRepService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, WorkoutRepDTOMapper repDTOMapper) {
    return new WorkoutSessionRepService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, repDTOMapper);
  }
}
