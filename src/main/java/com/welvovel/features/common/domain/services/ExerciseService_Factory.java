/*
 * Assembles ExerciseService, the widest of these factories, from ten providers. Four give storage
 * and server access (object store, database response handler, data store manager, server API
 * service); the rest are MessageService, an ExerciseDTOMapper, and four other services from this
 * package: WorkoutSummaryService, WorkoutSessionService, WorkoutItemService and AccountService. A
 * get() call resolves all ten in that order and passes them to a new ExerciseService, so those
 * services must be resolvable whenever an ExerciseService is requested. Nothing is cached here.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.ExerciseDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class ExerciseService_Factory implements Factory<ExerciseService> {
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  private final Provider<MessageService> messageServiceProvider;

  /**
   * The mapper comes from the server API mapping package and is handed to the service rather than
   * built by it.
   */
  private final Provider<ExerciseDTOMapper> exerciseDTOMapperProvider;

  private final Provider<WorkoutSummaryService> workoutSummaryServiceProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<WorkoutItemService> workoutItemServiceProvider;

  /**
   * When this provider builds a new AccountService, that service needs its own object store,
   * response handler, data store manager and server API service, as AccountService_Factory shows.
   */
  private final Provider<AccountService> accountServiceProvider;

  /**
   * Parameter order must follow the order used by create() and newInstance(). Because all ten
   * types differ, a mismatch is caught at compile time.
   */
  public ExerciseService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<MessageService> messageServiceProvider,
      Provider<ExerciseDTOMapper> exerciseDTOMapperProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutItemService> workoutItemServiceProvider,
      Provider<AccountService> accountServiceProvider) {
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.messageServiceProvider = messageServiceProvider;
    this.exerciseDTOMapperProvider = exerciseDTOMapperProvider;
    this.workoutSummaryServiceProvider = workoutSummaryServiceProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.workoutItemServiceProvider = workoutItemServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public ExerciseService get() {
    // One call here can fan out into several nested constructions, since four arguments are
    // services with dependencies of their own. An exception in any provider aborts the whole
    // ExerciseService build.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), messageServiceProvider.get(), exerciseDTOMapperProvider.get(), workoutSummaryServiceProvider.get(), workoutSessionServiceProvider.get(), workoutItemServiceProvider.get(), accountServiceProvider.get());
  }

  public static ExerciseService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<MessageService> messageServiceProvider,
      Provider<ExerciseDTOMapper> exerciseDTOMapperProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutItemService> workoutItemServiceProvider,
      Provider<AccountService> accountServiceProvider) {
    return new ExerciseService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, messageServiceProvider, exerciseDTOMapperProvider, workoutSummaryServiceProvider, workoutSessionServiceProvider, workoutItemServiceProvider, accountServiceProvider);
  }

  /**
   * Direct construction path for callers that hold all ten dependencies, for instance tests with
   * stub services.
   */
  public static ExerciseService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, MessageService messageService,
      ExerciseDTOMapper exerciseDTOMapper, WorkoutSummaryService workoutSummaryService,
      WorkoutSessionService workoutSessionService, WorkoutItemService workoutItemService,
      AccountService accountService) {
    return new ExerciseService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, messageService, exerciseDTOMapper, workoutSummaryService, workoutSessionService, workoutItemService, accountService);
  }
}
