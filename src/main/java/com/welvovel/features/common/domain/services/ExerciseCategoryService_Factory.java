/*
 * Builds ExerciseCategoryService objects for Dagger from five providers: the object store, the
 * database response handler, the data store manager, the server API service and MessageService. On
 * get() each provider is resolved in that order, and the results go straight into the service's
 * constructor, with no caching between calls.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class ExerciseCategoryService_Factory implements Factory<ExerciseCategoryService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  /**
   * MessageService comes from this same package, while the other dependencies are imported from
   * the core, database and object store modules.
   */
  private final Provider<MessageService> messageServiceProvider;

  /**
   * Providers are stored without null checks, so a missing one surfaces only when get() reaches
   * it.
   */
  public ExerciseCategoryService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<MessageService> messageServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.messageServiceProvider = messageServiceProvider;
  }

  @Override
  public ExerciseCategoryService get() {
    // Arguments are evaluated left to right, so the BoxStore provider runs first and
    // MessageService last. A provider that throws stops the later ones from running.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), messageServiceProvider.get());
  }

  public static ExerciseCategoryService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<MessageService> messageServiceProvider) {
    return new ExerciseCategoryService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, messageServiceProvider);
  }

  /**
   * Lets tests or manual wiring pass ready-made dependencies and skip the providers entirely.
   */
  public static ExerciseCategoryService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, MessageService messageService) {
    return new ExerciseCategoryService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, messageService);
  }
}
