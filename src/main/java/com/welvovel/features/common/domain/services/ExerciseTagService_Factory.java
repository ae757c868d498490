/*
 * Produces ExerciseTagService objects from five providers. On each get() call they are resolved in
 * constructor order and passed to a new service, with no caching. The layout matches
 * ExerciseCategoryService_Factory, dependency for dependency.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class ExerciseTagService_Factory implements Factory<ExerciseTagService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  /**
   * This provider supplies the ServerApiService, the fourth constructor argument. The same name
   * carries through the constructor, create() and newInstance().
   */
  private final Provider<ServerApiService> serverApiRequestProvider;

  private final Provider<MessageService> messageServiceProvider;

  /**
   * Nothing is validated or resolved here; a null provider fails only when get() calls it.
   */
  public ExerciseTagService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiRequestProvider,
      Provider<MessageService> messageServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiRequestProvider = serverApiRequestProvider;
    this.messageServiceProvider = messageServiceProvider;
  }

  @Override
  public ExerciseTagService get() {
    // Dependencies are resolved now, left to right, so whatever the providers return at this
    // moment is what the new service holds.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiRequestProvider.get(), messageServiceProvider.get());
  }

  /**
   * Gives a fresh factory on each call. Two factories built from the same providers still produce
   * separate service objects.
   */
  public static ExerciseTagService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiRequestProvider,
      Provider<MessageService> messageServiceProvider) {
    return new ExerciseTagService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiRequestProvider, messageServiceProvider);
  }

  /**
   * Skips the providers, for callers that already hold the five dependencies.
   */
  public static ExerciseTagService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiRequest, MessageService messageService) {
    return new ExerciseTagService(boxStore, databaseResponseHandler, dataStoreManager, serverApiRequest, messageService);
  }
}
