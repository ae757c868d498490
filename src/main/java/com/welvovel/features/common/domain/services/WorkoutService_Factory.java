/*
 * Builds WorkoutService instances from twenty-three injected dependencies, held as
 * javax.inject.Provider fields until they are needed. The constructor or the static create method
 * only stores the providers. Each call to get() asks every provider for a value in a fixed order
 * and passes the results to newInstance, which calls the WorkoutService constructor. The
 * dependencies fall into three groups: storage and transport (BoxStore, DatabaseResponseHandler,
 * DataStoreManager, ServerApiService), ten DTO mappers, and nine other services from this package.
 * Several of those services have factories of their own in this package.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.NormativeDTOMapper;
import com.example.core.serverapi.mapping.SummaryRegressionDTOMapper;
import com.example.core.serverapi.mapping.WorkoutBlockDTOMapper;
import com.example.core.serverapi.mapping.WorkoutDTOMapper;
import com.example.core.serverapi.mapping.WorkoutItemDTOMapper;
import com.example.core.serverapi.mapping.WorkoutRepDTOMapper;
import com.example.core.serverapi.mapping.WorkoutSessionDTOMapper;
import com.example.core.serverapi.mapping.WorkoutSessionRegressionDTOMapper;
import com.example.core.serverapi.mapping.WorkoutSetDTOMapper;
import com.example.core.serverapi.mapping.WorkoutSummaryDTOMapper;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.database.DatabaseResponseHandler;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

/**
 * Implements dagger.internal.Factory, so a Provider<WorkoutService> can be served by this object.
 * No WorkoutService is cached here: every get() runs the constructor again, so two calls return
 * two distinct objects.
 */
public final class WorkoutService_Factory implements Factory<WorkoutService> {
  /**
   * Each provider field is final and set exactly once in the constructor. None of them is
   * dereferenced until get() runs.
   */
  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<DatabaseResponseHandler> databaseResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  /**
   * The ten mapper providers run from here to workoutSummaryRegressionDTOMapperProvider. They must
   * stay in the same relative order as the matching WorkoutService constructor parameters.
   */
  private final Provider<WorkoutDTOMapper> workoutDTOMapperProvider;

  private final Provider<WorkoutItemDTOMapper> workoutItemDTOMapperProvider;

  private final Provider<WorkoutBlockDTOMapper> workoutBlockDTOMapperProvider;

  private final Provider<NormativeDTOMapper> normativeDTOMapperProvider;

  private final Provider<WorkoutSessionDTOMapper> workoutSessionDTOMapperProvider;

  private final Provider<WorkoutSessionRegressionDTOMapper> workoutSessionRegressionDTOMapperProvider;

  private final Provider<WorkoutSetDTOMapper> workoutSetDTOMapperProvider;

  private final Provider<WorkoutRepDTOMapper> workoutRepDTOMapperProvider;

  private final Provider<WorkoutSummaryDTOMapper> workoutSummaryDTOMapperProvider;

  /**
   * The field is named for a workout summary regression mapper, but its type is
   * SummaryRegressionDTOMapper. In newInstance the parameter is summaryRegressionDTOMapper. The
   * type decides what gets injected; the name does not.
   */
  private final Provider<SummaryRegressionDTOMapper> workoutSummaryRegressionDTOMapperProvider;

  /**
   * From here on the providers supply other services. WorkoutSessionSetService and
   * WorkoutSessionRepService are taken directly here and are also dependencies of
   * WorkoutSessionService. Whether WorkoutService and WorkoutSessionService end up sharing the
   * same set and rep instances depends only on what these providers return.
   */
  private final Provider<UserService> userServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<WorkoutItemService> workoutItemServiceProvider;

  private final Provider<WorkoutBlockService> workoutBlockServiceProvider;

  private final Provider<WorkoutSummaryService> workoutSummaryServiceProvider;

  private final Provider<NormativeService> normativeServiceProvider;

  private final Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider;

  private final Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider;

  /**
   * Arguments are stored without any null check. A null provider is accepted here and only fails
   * with a NullPointerException when get() calls .get() on it.
   */
  public WorkoutService_Factory(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutDTOMapper> workoutDTOMapperProvider,
      Provider<WorkoutItemDTOMapper> workoutItemDTOMapperProvider,
      Provider<WorkoutBlockDTOMapper> workoutBlockDTOMapperProvider,
      Provider<NormativeDTOMapper> normativeDTOMapperProvider,
      Provider<WorkoutSessionDTOMapper> workoutSessionDTOMapperProvider,
      Provider<WorkoutSessionRegressionDTOMapper> workoutSessionRegressionDTOMapperProvider,
      Provider<WorkoutSetDTOMapper> workoutSetDTOMapperProvider,
      Provider<WorkoutRepDTOMapper> workoutRepDTOMapperProvider,
      Provider<WorkoutSummaryDTOMapper> workoutSummaryDTOMapperProvider,
      Provider<SummaryRegressionDTOMapper> workoutSummaryRegressionDTOMapperProvider,
      Provider<UserService> userServiceProvider, Provider<AccountService> accountServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutItemService> workoutItemServiceProvider,
      Provider<WorkoutBlockService> workoutBlockServiceProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<NormativeService> normativeServiceProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider) {
    // Plain field assignment with no side effects, so the order of these lines does not matter.
    this.boxStoreProvider = boxStoreProvider;
    this.databaseResponseHandlerProvider = databaseResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.workoutDTOMapperProvider = workoutDTOMapperProvider;
    this.workoutItemDTOMapperProvider = workoutItemDTOMapperProvider;
    this.workoutBlockDTOMapperProvider = workoutBlockDTOMapperProvider;
    this.normativeDTOMapperProvider = normativeDTOMapperProvider;
    this.workoutSessionDTOMapperProvider = workoutSessionDTOMapperProvider;
    this.workoutSessionRegressionDTOMapperProvider = workoutSessionRegressionDTOMapperProvider;
    this.workoutSetDTOMapperProvider = workoutSetDTOMapperProvider;
    this.workoutRepDTOMapperProvider = workoutRepDTOMapperProvider;
    this.workoutSummaryDTOMapperProvider = workoutSummaryDTOMapperProvider;
    this.workoutSummaryRegressionDTOMapperProvider = workoutSummaryRegressionDTOMapperProvider;
    this.userServiceProvider = userServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.workoutItemServiceProvider = workoutItemServiceProvider;
    this.workoutBlockServiceProvider = workoutBlockServiceProvider;
    this.workoutSummaryServiceProvider = workoutSummaryServiceProvider;
    this.normativeServiceProvider = normativeServiceProvider;
    this.workoutSessionSetServiceProvider = workoutSessionSetServiceProvider;
    this.workoutSessionRepServiceProvider = workoutSessionRepServiceProvider;
  }

  /**
   * Overrides the Provider contract: each call resolves all twenty-three dependencies fresh from
   * their providers and constructs a new WorkoutService.
   */
  @Override
  public WorkoutService get() {
    // Java evaluates these arguments left to right. boxStoreProvider is asked first and
    // workoutSessionRepServiceProvider last, which only matters if a provider has side effects or
    // can throw. If any provider throws, the remaining providers are not called and no
    // WorkoutService is built. All twenty-three parameter types are distinct, so swapping two
    // arguments here would fail to compile rather than mis-wire.
    return newInstance(boxStoreProvider.get(), databaseResponseHandlerProvider.get(), dataStoreManagerProvider.get(), serverApiServiceProvider.get(), workoutDTOMapperProvider.get(), workoutItemDTOMapperProvider.get(), workoutBlockDTOMapperProvider.get(), normativeDTOMapperProvider.get(), workoutSessionDTOMapperProvider.get(), workoutSessionRegressionDTOMapperProvider.get(), workoutSetDTOMapperProvider.get(), workoutRepDTOMapperProvider.get(), workoutSummaryDTOMapperProvider.get(), workoutSummaryRegressionDTOMapperProvider.get(), userServiceProvider.get(), accountServiceProvider.get(), workoutSessionServiceProvider.get(), workoutItemServiceProvider.get(), workoutBlockServiceProvider.get(), workoutSummaryServiceProvider.get(), normativeServiceProvider.get(), workoutSessionSetServiceProvider.get(), workoutSessionRepServiceProvider.get());
  }

  /**
   * Static entry point that takes the same twenty-three providers as the constructor, in the same
   * order, and wraps them in a new factory. It does no resolution of its own.
   */
  public static WorkoutService_Factory create(Provider<BoxStore> boxStoreProvider,
      Provider<DatabaseResponseHandler> databaseResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<WorkoutDTOMapper> workoutDTOMapperProvider,
      Provider<WorkoutItemDTOMapper> workoutItemDTOMapperProvider,
      Provider<WorkoutBlockDTOMapper> workoutBlockDTOMapperProvider,
      Provider<NormativeDTOMapper> normativeDTOMapperProvider,
      Provider<WorkoutSessionDTOMapper> workoutSessionDTOMapperProvider,
      Provider<WorkoutSessionRegressionDTOMapper> workoutSessionRegressionDTOMapperProvider,
      Provider<WorkoutSetDTOMapper> workoutSetDTOMapperProvider,
      Provider<WorkoutRepDTOMapper> workoutRepDTOMapperProvider,
      Provider<WorkoutSummaryDTOMapper> workoutSummaryDTOMapperProvider,
      Provider<SummaryRegressionDTOMapper> workoutSummaryRegressionDTOMapperProvider,
      Provider<UserService> userServiceProvider, Provider<AccountService> accountServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutItemService> workoutItemServiceProvider,
      Provider<WorkoutBlockService> workoutBlockServiceProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<NormativeService> normativeServiceProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider) {
    // Passes every provider straight through, so nothing is resolved until get() is called on the
    // returned factory.
    return new WorkoutService_Factory(boxStoreProvider, databaseResponseHandlerProvider, dataStoreManagerProvider, serverApiServiceProvider, workoutDTOMapperProvider, workoutItemDTOMapperProvider, workoutBlockDTOMapperProvider, normativeDTOMapperProvider, workoutSessionDTOMapperProvider, workoutSessionRegressionDTOMapperProvider, workoutSetDTOMapperProvider, workoutRepDTOMapperProvider, workoutSummaryDTOMapperProvider, workoutSummaryRegressionDTOMapperProvider, userServiceProvider, accountServiceProvider, workoutSessionServiceProvider, workoutItemServiceProvider, workoutBlockServiceProvider, workoutSummaryServiceProvider, normativeServiceProvider, workoutSessionSetServiceProvider, workoutSessionRepServiceProvider);
  }

  /**
   * Constructs a WorkoutService from already resolved values, bypassing the providers entirely.
   * get() delegates here, so any change to the WorkoutService constructor signature has to be
   * mirrored in this parameter list and in the call inside get().
   */
  public static WorkoutService newInstance(BoxStore boxStore,
      DatabaseResponseHandler databaseResponseHandler, DataStoreManager dataStoreManager,
      ServerApiService serverApiService, WorkoutDTOMapper workoutDTOMapper,
      WorkoutItemDTOMapper workoutItemDTOMapper, WorkoutBlockDTOMapper workoutBlockDTOMapper,
      NormativeDTOMapper normativeDTOMapper, WorkoutSessionDTOMapper workoutSessionDTOMapper,
      WorkoutSessionRegressionDTOMapper workoutSessionRegressionDTOMapper,
      WorkoutSetDTOMapper workoutSetDTOMapper, WorkoutRepDTOMapper workoutRepDTOMapper,
      WorkoutSummaryDTOMapper workoutSummaryDTOMapper,
      SummaryRegressionDTOMapper summaryRegressionDTOMapper, UserService userService,
      AccountService accountService, WorkoutSessionService workoutSessionService,
      WorkoutItemService workoutItemService, WorkoutBlockService workoutBlockService,
      WorkoutSummaryService workoutSummaryService, NormativeService normativeService,
      WorkoutSessionSetService workoutSessionSetService,
      WorkoutSessionRepService workoutSessionRepService) {
    // The argument order must match the WorkoutService constructor exactly. Because each type
    // appears once, the compiler rejects any reordering that does not also change that
    // constructor.
    return new WorkoutService(boxStore, databaseResponseHandler, dataStoreManager, serverApiService, workoutDTOMapper, workoutItemDTOMapper, workoutBlockDTOMapper, normativeDTOMapper, workoutSessionDTOMapper, workoutSessionRegressionDTOMapper, workoutSetDTOMapper, workoutRepDTOMapper, workoutSummaryDTOMapper, summaryRegressionDTOMapper, userService, accountService, workoutSessionService, workoutItemService, workoutBlockService, workoutSummaryService, normativeService, workoutSessionSetService, workoutSessionRepService);
  }
}
