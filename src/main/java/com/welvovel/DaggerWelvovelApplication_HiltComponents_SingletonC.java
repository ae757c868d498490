/*
 * Wires the application's object graph with Dagger Hilt. A singleton component, made through
 * Builder, keeps one lazily created instance each of the ObjectBox store, data store manager,
 * network manager, both server API clients, the error handler, the DTO mappers, app state, coach
 * and sensor service. It builds the domain services anew on every request from those shared
 * pieces. Child components form a chain: singleton, activity-retained, activity, then view,
 * fragment, view-with-fragment and view-model, plus a separate service component. Each child holds
 * references to its parents and reads their providers. View models come from a class-name map,
 * workers from a HiltWorkerFactory, and the application and three Android services receive field
 * injection.
 */
package com.welvovel;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.example.analysis.AnalysisModule;
import com.example.analysis.analysis.AnalysisViewModel;
import com.example.analysis.analysis.AnalysisViewModel_HiltModules_KeyModule_ProvideFactory;
import com.example.analysis.analysisDetail.AnalysisDetailViewModel;
import com.example.analysis.analysisDetail.AnalysisDetailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.example.analysis.analysisOverview.AnalysisOverviewViewModel;
import com.example.analysis.analysisOverview.AnalysisOverviewViewModel_HiltModules_KeyModule_ProvideFactory;
import com.example.app_state.AppState;
import com.example.core.serverapi.RestResponseHandler;
import com.example.core.serverapi.ServerAPI;
import com.example.core.serverapi.ServerApiModule;
import com.example.core.serverapi.ServerApiModule_ProvideServerApiErrorHandlerFactory;
import com.example.core.serverapi.ServerApiModule_ProvideServerApiFactory;
import com.example.core.serverapi.ServerApiModule_ProvideServerApiVaporFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesExerciseDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesGroupDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesNetworkManagerFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesNormativeDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesUserDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutBlockDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutItemDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutRepDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutSessionDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutSessionRegressionDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutSetDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutSummaryDTOMapperFactory;
import com.example.core.serverapi.ServerApiModule_ProvidesWorkoutSummaryRegressionDTOMapperFactory;
import com.example.core.serverapi.ServerApiService;
import com.example.core.serverapi.mapping.ExerciseDTOMapper;
import com.example.core.serverapi.mapping.GroupDTOMapper;
import com.example.core.serverapi.mapping.NormativeDTOMapper;
import com.example.core.serverapi.mapping.SummaryRegressionDTOMapper;
import com.example.core.serverapi.mapping.UserDTOMapper;
import com.example.core.serverapi.mapping.WorkoutBlockDTOMapper;
import com.example.core.serverapi.mapping.WorkoutDTOMapper;
import com.example.core.serverapi.mapping.WorkoutItemDTOMapper;
import com.example.core.serverapi.mapping.WorkoutRepDTOMapper;
import com.example.core.serverapi.mapping.WorkoutSessionDTOMapper;
import com.example.core.serverapi.mapping.WorkoutSessionRegressionDTOMapper;
import com.example.core.serverapi.mapping.WorkoutSetDTOMapper;
import com.example.core.serverapi.mapping.WorkoutSummaryDTOMapper;
import com.example.core.serverapi.util.NetworkManager;
import com.example.login.LoginModule;
import com.example.login.views.confirmRegistration.ConfirmRegistrationViewModel;
import com.example.login.views.confirmRegistration.ConfirmRegistrationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.example.login.views.login.LoginViewModel;
import com.example.login.views.login.LoginViewModel_HiltModules_KeyModule_ProvideFactory;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.welvovel.core.coach.Coach;
import com.welvovel.core.coach.CoachModule;
import com.welvovel.core.coach.CoachModule_ProvideCoachFactory;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.core.datastore.DataStoreModule;
import com.welvovel.core.datastore.DataStoreModule_ProvideDataStoreManagerFactory;
import com.welvovel.core.sensor.SensorModule;
import com.welvovel.core.sensor.SensorModule_ProvidesSensorServiceFactory;
import com.welvovel.core.sensor.SensorService;
import com.welvovel.database.DatabaseModule_ProvideBoxStoreFactory;
import com.welvovel.database.DatabaseModule_ProvidesResponseHandlerFactory;
import com.welvovel.database.DatabaseResponseHandler;
import com.welvovel.export.ExportModule;
import com.welvovel.export.view.ExportViewModel;
import com.welvovel.export.view.ExportViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.feature.lockscreen.LockScreenModule;
import com.welvovel.feature.lockscreen.views.LockScreenViewModel;
import com.welvovel.feature.lockscreen.views.LockScreenViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.domain.coach.CoachCalculationWorker;
import com.welvovel.features.common.domain.coach.CoachCalculationWorker_AssistedFactory;
import com.welvovel.features.common.domain.coach.DataSyncWorker;
import com.welvovel.features.common.domain.coach.DataSyncWorker_AssistedFactory;
import com.welvovel.features.common.domain.coach.DataSyncWorker_Factory;
import com.welvovel.features.common.domain.coach.DataSyncWorker_MembersInjector;
import com.welvovel.features.common.domain.coach.ManagementSyncWorker;
import com.welvovel.features.common.domain.coach.ManagementSyncWorker_AssistedFactory;
import com.welvovel.features.common.domain.services.AccountService;
import com.welvovel.features.common.domain.services.DataSyncService;
import com.welvovel.features.common.domain.services.DeviceService;
import com.welvovel.features.common.domain.services.ExerciseCategoryService;
import com.welvovel.features.common.domain.services.ExerciseService;
import com.welvovel.features.common.domain.services.ExerciseTagService;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.JwtService;
import com.welvovel.features.common.domain.services.LicenseService;
import com.welvovel.features.common.domain.services.ManagementSyncService;
import com.welvovel.features.common.domain.services.MessageService;
import com.welvovel.features.common.domain.services.NormativeService;
import com.welvovel.features.common.domain.services.PrivilegeService;
import com.welvovel.features.common.domain.services.RoleService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutBlockService;
import com.welvovel.features.common.domain.services.WorkoutItemService;
import com.welvovel.features.common.domain.services.WorkoutService;
import com.welvovel.features.common.domain.services.WorkoutSessionRegressionModelService;
import com.welvovel.features.common.domain.services.WorkoutSessionRepService;
import com.welvovel.features.common.domain.services.WorkoutSessionService;
import com.welvovel.features.common.domain.services.WorkoutSessionSetService;
import com.welvovel.features.common.domain.services.WorkoutSummaryRegressionModelService;
import com.welvovel.features.common.domain.services.WorkoutSummaryService;
import com.welvovel.features.common.domain.sync.FirebaseService;
import com.welvovel.features.common.domain.sync.FirebaseService_MembersInjector;
import com.welvovel.features.common.domain.sync.FullSyncService;
import com.welvovel.features.common.domain.sync.FullSyncService_MembersInjector;
import com.welvovel.features.common.domain.sync.PartialSyncService;
import com.welvovel.features.common.domain.sync.PartialSyncService_MembersInjector;
import com.welvovel.features.common.views.assignment.AssignmentViewModel;
import com.welvovel.features.common.views.assignment.AssignmentViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.views.exercise.ExerciseModificationViewModel;
import com.welvovel.features.common.views.exercise.ExerciseModificationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel;
import com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.views.group.groupCreation.GroupCreationViewModel;
import com.welvovel.features.common.views.group.groupCreation.GroupCreationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.views.group.groupSelection.GroupSelectionViewModel;
import com.welvovel.features.common.views.group.groupSelection.GroupSelectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.views.schedule.EventCreationViewModel;
import com.welvovel.features.common.views.schedule.EventCreationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.views.schedule.ScheduleSelectionViewModel;
import com.welvovel.features.common.views.schedule.ScheduleSelectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.views.user.userCreation.UserCreationViewModel;
import com.welvovel.features.common.views.user.userCreation.UserCreationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.views.user.userSelection.UserSelectionViewModel;
import com.welvovel.features.common.views.user.userSelection.UserSelectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel;
import com.welvovel.features.common.views.workout.WorkoutCreationViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.features.common.views.workout.WorkoutSelectionViewModel;
import com.welvovel.features.common.views.workout.WorkoutSelectionViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.history.HistoryModule;
import com.welvovel.history.history.HistoryViewModel;
import com.welvovel.history.history.HistoryViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.history.historyDetail.HistoryDetailViewModel;
import com.welvovel.history.historyDetail.HistoryDetailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.management.ManagementModule;
import com.welvovel.management.ManagementViewModel;
import com.welvovel.management.ManagementViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.management.devices.DevicesViewModel;
import com.welvovel.management.devices.DevicesViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.training.TrainingModule;
import com.welvovel.training.views.TrainingViewModel;
import com.welvovel.training.views.TrainingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.training.views.recording.RecordingViewModel;
import com.welvovel.training.views.recording.RecordingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.welvovel.training.views.recording.TrainingDataAnalysisViewModel;
import com.welvovel.training.views.recording.TrainingDataAnalysisViewModel_HiltModules_KeyModule_ProvideFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import io.objectbox.BoxStore;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Holds only the Builder entry point and the nested component classes. The outer class itself is
 * never instantiated.
 */
public final class DaggerWelvovelApplication_HiltComponents_SingletonC {
  /**
   * The private constructor leaves builder() as the only way to get a component, so every
   * component passes the checks in Builder.build().
   */
  private DaggerWelvovelApplication_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a new Builder with all module fields null. Modules that are never set are
   * default-constructed in build(), except the application context module.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects module instances before the singleton component is created. Setters can be called in
   * any order and more than once; the last value set wins.
   */
  public static final class Builder {
    /**
     * Left null unless a caller supplies one; build() then falls back to a new AppModule. The same
     * holds for the coach, data store, sensor and server API module fields below.
     */
    private AppModule appModule;

    /**
     * This is the only module build() cannot create on its own. It must be supplied before build()
     * or the build fails.
     */
    private ApplicationContextModule applicationContextModule;

    private CoachModule coachModule;

    private DataStoreModule dataStoreModule;

    private SensorModule sensorModule;

    private ServerApiModule serverApiModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException on null. A null can therefore never
     * overwrite a module that was set earlier, and the method always returns this for chaining.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * The same null rule applies here. This setter matters most, because without it build() stops
     * with an IllegalStateException.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public Builder coachModule(CoachModule coachModule) {
      this.coachModule = Preconditions.checkNotNull(coachModule);
      return this;
    }

    public Builder dataStoreModule(DataStoreModule dataStoreModule) {
      this.dataStoreModule = Preconditions.checkNotNull(dataStoreModule);
      return this;
    }

    public Builder sensorModule(SensorModule sensorModule) {
      this.sensorModule = Preconditions.checkNotNull(sensorModule);
      return this;
    }

    public Builder serverApiModule(ServerApiModule serverApiModule) {
      this.serverApiModule = Preconditions.checkNotNull(serverApiModule);
      return this;
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder trainingModule(TrainingModule trainingModule) {
      // This module is unused - we don't do anything with the passed in module.
      Preconditions.checkNotNull(trainingModule);
      return this;
    }

    /**
     * Each call creates a new component with its own provider caches. Modules defaulted by an
     * earlier build() stay in the builder fields, so a second component built from the same
     * builder would share those module objects while holding its own singletons.
     */
    public WelvovelApplication_HiltComponents.SingletonC build() {
      // Each optional module is filled in lazily. A caller can replace any of them, for example
      // with a test double, simply by calling its setter before build().
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // checkBuilderRequirement throws IllegalStateException when the application context module
      // is null. It is checked between the defaults because it has no default; the order of these
      // checks does not affect the result.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      if (coachModule == null) {
        this.coachModule = new CoachModule();
      }
      if (dataStoreModule == null) {
        this.dataStoreModule = new DataStoreModule();
      }
      if (sensorModule == null) {
        this.sensorModule = new SensorModule();
      }
      if (serverApiModule == null) {
        this.serverApiModule = new ServerApiModule();
      }
      // The argument order here must match the constructor's parameter order. Several of these
      // parameters are module types that are not interchangeable, so a swap would fail to compile
      // rather than mis-wire.
      return new SingletonCImpl(appModule, applicationContextModule, coachModule, dataStoreModule, sensorModule, serverApiModule);
    }
  }

  /**
   * Root component. Values wrapped in DoubleCheck are created once per component instance. Service
   * objects from the private factory methods are rebuilt on every call, so two callers never share
   * a service but always share its store, data store manager and API clients.
   */
  private static final class SingletonCImpl extends WelvovelApplication_HiltComponents.SingletonC {
    /**
     * The module references are kept so the SwitchingProvider cases and the factory methods can
     * call into the modules long after construction.
     */
    private final ApplicationContextModule applicationContextModule;

    private final DataStoreModule dataStoreModule;

    private final ServerApiModule serverApiModule;

    private final AppModule appModule;

    private final CoachModule coachModule;

    private final SensorModule sensorModule;

    /**
     * A self-reference handed to every SwitchingProvider and child builder. Their get() calls
     * reach back into this component's fields at call time.
     */
    private final SingletonCImpl singletonCImpl = this;

    /**
     * The three worker-factory providers use SingleCheck. It caches the factory without locking,
     * so concurrent first calls may each build one. That does no harm here, because each factory
     * only holds a reference to this component.
     */
    private Provider<CoachCalculationWorker_AssistedFactory> coachCalculationWorker_AssistedFactoryProvider;

    private Provider<DataSyncWorker_AssistedFactory> dataSyncWorker_AssistedFactoryProvider;

    private Provider<ManagementSyncWorker_AssistedFactory> managementSyncWorker_AssistedFactoryProvider;

    /**
     * Wrapped in DoubleCheck, so the application and every service built here receive the same
     * BoxStore instance for the component's lifetime.
     */
    private Provider<BoxStore> provideBoxStoreProvider;

    private Provider<DatabaseResponseHandler> providesResponseHandlerProvider;

    private Provider<DataStoreManager> provideDataStoreManagerProvider;

    private Provider<NetworkManager> providesNetworkManagerProvider;

    /**
     * Two ServerAPI bindings share a type and differ only by field and case id (5 and 7). Code
     * that reads them must pick the field deliberately, because the compiler cannot tell them
     * apart.
     */
    private Provider<ServerAPI> provideServerApiProvider;

    private Provider<ServerAPI> provideServerApiVaporProvider;

    private Provider<RestResponseHandler> provideServerApiErrorHandlerProvider;

    private Provider<WorkoutDTOMapper> providesWorkoutDTOMapperProvider;

    private Provider<WorkoutItemDTOMapper> providesWorkoutItemDTOMapperProvider;

    private Provider<WorkoutBlockDTOMapper> providesWorkoutBlockDTOMapperProvider;

    private Provider<NormativeDTOMapper> providesNormativeDTOMapperProvider;

    private Provider<WorkoutSessionDTOMapper> providesWorkoutSessionDTOMapperProvider;

    private Provider<WorkoutSessionRegressionDTOMapper> providesWorkoutSessionRegressionDTOMapperProvider;

    private Provider<WorkoutSetDTOMapper> providesWorkoutSetDTOMapperProvider;

    private Provider<WorkoutRepDTOMapper> providesWorkoutRepDTOMapperProvider;

    private Provider<WorkoutSummaryDTOMapper> providesWorkoutSummaryDTOMapperProvider;

    /**
     * The field name and the type name differ (summary regression versus workout summary
     * regression). The field, its case id 18 and the mapper type must stay paired as written.
     */
    private Provider<SummaryRegressionDTOMapper> providesWorkoutSummaryRegressionDTOMapperProvider;

    private Provider<UserDTOMapper> providesUserDTOMapperProvider;

    private Provider<GroupDTOMapper> providesGroupDTOMapperProvider;

    private Provider<ExerciseDTOMapper> providesExerciseDTOMapperProvider;

    /**
     * AppState, Coach and SensorService below are component-wide single instances that view models
     * receive directly rather than through a service.
     */
    private Provider<AppState> providesAppStateProvider;

    private Provider<Coach> provideCoachProvider;

    private Provider<SensorService> providesSensorServiceProvider;

    /**
     * Stores every module first and only then sets up providers. The SwitchingProvider cases read
     * these module fields when get() runs, so they must already be assigned.
     */
    private SingletonCImpl(AppModule appModuleParam,
        ApplicationContextModule applicationContextModuleParam, CoachModule coachModuleParam,
        DataStoreModule dataStoreModuleParam, SensorModule sensorModuleParam,
        ServerApiModule serverApiModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.dataStoreModule = dataStoreModuleParam;
      this.serverApiModule = serverApiModuleParam;
      this.appModule = appModuleParam;
      this.coachModule = coachModuleParam;
      this.sensorModule = sensorModuleParam;

      // All provider fields are assigned here before the constructor returns. No get() can run on
      // a half-filled component unless a caller leaks this during construction.
      initialize(appModuleParam, applicationContextModuleParam, coachModuleParam, dataStoreModuleParam, sensorModuleParam, serverApiModuleParam);

    }

    /**
     * Builds a new ServerApiService on every call, but its four arguments are the cached API
     * clients, error handler and data store manager. The plain client comes before the second
     * client; swapping them would still compile, because both are ServerAPI.
     */
    private ServerApiService serverApiService() {
      return new ServerApiService(provideServerApiProvider.get(), provideServerApiVaporProvider.get(), provideServerApiErrorHandlerProvider.get(), provideDataStoreManagerProvider.get());
    }

    /**
     * Needs only the application context. Like the other factory methods, it returns a fresh
     * JwtService on each call.
     */
    private JwtService jwtService() {
      return new JwtService(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Most data services share this constructor shape: store, database response handler, data
     * store manager and a fresh ServerApiService, followed by any mapper or other services they
     * need.
     */
    private MessageService messageService() {
      return new MessageService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService());
    }

    /**
     * Constructs its own MessageService, so a RoleService never shares its message service with,
     * for example, an ExerciseService built elsewhere.
     */
    private RoleService roleService() {
      return new RoleService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), messageService());
    }

    private AccountService accountService() {
      return new AccountService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService());
    }

    /**
     * Used both on its own and inside workoutSummaryService(). Each use produces a separate
     * instance built on the same shared store and API objects.
     */
    private WorkoutSummaryRegressionModelService workoutSummaryRegressionModelService() {
      return new WorkoutSummaryRegressionModelService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesWorkoutSummaryRegressionDTOMapperProvider.get());
    }

    /**
     * Nests a fresh WorkoutSummaryRegressionModelService. Requesting one summary service therefore
     * creates two service objects plus a ServerApiService for each.
     */
    private WorkoutSummaryService workoutSummaryService() {
      return new WorkoutSummaryService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesWorkoutSummaryDTOMapperProvider.get(), workoutSummaryRegressionModelService());
    }

    private WorkoutSessionRepService workoutSessionRepService() {
      return new WorkoutSessionRepService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesWorkoutRepDTOMapperProvider.get());
    }

    /**
     * Builds a WorkoutSessionRepService inside, so the set service and its rep service are always
     * created together as a pair.
     */
    private WorkoutSessionSetService workoutSessionSetService() {
      return new WorkoutSessionSetService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesWorkoutSetDTOMapperProvider.get(), workoutSessionRepService());
    }

    private WorkoutSessionRegressionModelService workoutSessionRegressionModelService() {
      return new WorkoutSessionRegressionModelService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesWorkoutSessionRegressionDTOMapperProvider.get());
    }

    /**
     * One of the heaviest chains. Besides its own mapper, it constructs summary, set (with rep),
     * session-regression and account services, each with its own ServerApiService.
     */
    private WorkoutSessionService workoutSessionService() {
      return new WorkoutSessionService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesWorkoutSessionDTOMapperProvider.get(), workoutSummaryService(), workoutSessionSetService(), workoutSessionRegressionModelService(), accountService());
    }

    /**
     * Pulls in the whole session chain through workoutSessionService() plus role, account and
     * summary services. For example, one call builds one JwtService, one RoleService holding its
     * own MessageService, and two WorkoutSummaryService objects: one passed directly and one
     * inside the session service.
     */
    private UserService userService() {
      return new UserService(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule), provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), jwtService(), providesUserDTOMapperProvider.get(), roleService(), accountService(), workoutSessionService(), workoutSummaryService());
    }

    private NormativeService normativeService() {
      return new NormativeService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesNormativeDTOMapperProvider.get());
    }

    /**
     * Receives its own NormativeService. Block services and the normative service passed
     * separately elsewhere are distinct objects.
     */
    private WorkoutBlockService workoutBlockService() {
      return new WorkoutBlockService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesWorkoutBlockDTOMapperProvider.get(), normativeService());
    }

    /**
     * Contains a full workoutSessionService() chain as well as a block service with its nested
     * normative service.
     */
    private WorkoutItemService workoutItemService() {
      return new WorkoutItemService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesWorkoutItemDTOMapperProvider.get(), workoutSessionService(), workoutBlockService());
    }

    /**
     * Takes every workout-related mapper as a cached instance but builds every service anew. For
     * example, WorkoutSessionService is constructed three times within one call: once directly,
     * once inside userService() and once inside workoutItemService().
     */
    private WorkoutService workoutService() {
      return new WorkoutService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesWorkoutDTOMapperProvider.get(), providesWorkoutItemDTOMapperProvider.get(), providesWorkoutBlockDTOMapperProvider.get(), providesNormativeDTOMapperProvider.get(), providesWorkoutSessionDTOMapperProvider.get(), providesWorkoutSessionRegressionDTOMapperProvider.get(), providesWorkoutSetDTOMapperProvider.get(), providesWorkoutRepDTOMapperProvider.get(), providesWorkoutSummaryDTOMapperProvider.get(), providesWorkoutSummaryRegressionDTOMapperProvider.get(), userService(), accountService(), workoutSessionService(), workoutItemService(), workoutBlockService(), workoutSummaryService(), normativeService(), workoutSessionSetService(), workoutSessionRepService());
    }

    /**
     * Gathers the workout data services together with the shared store and data store manager. The
     * workout service and the separately passed item, block and session services are distinct
     * objects, so any state kept in one is not seen by the others.
     */
    private DataSyncService dataSyncService() {
      return new DataSyncService(workoutService(), workoutItemService(), workoutBlockService(), normativeService(), workoutSummaryService(), workoutSummaryRegressionModelService(), workoutSessionService(), workoutSessionRegressionModelService(), workoutSessionSetService(), workoutSessionRepService(), provideDataStoreManagerProvider.get(), serverApiService(), provideBoxStoreProvider.get());
    }

    private GroupService groupService() {
      return new GroupService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), providesGroupDTOMapperProvider.get(), accountService());
    }

    private LicenseService licenseService() {
      return new LicenseService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService());
    }

    private PrivilegeService privilegeService() {
      return new PrivilegeService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService());
    }

    private ExerciseCategoryService exerciseCategoryService() {
      return new ExerciseCategoryService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), messageService());
    }

    private ExerciseService exerciseService() {
      return new ExerciseService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), messageService(), providesExerciseDTOMapperProvider.get(), workoutSummaryService(), workoutSessionService(), workoutItemService(), accountService());
    }

    private ExerciseTagService exerciseTagService() {
      return new ExerciseTagService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService(), messageService());
    }

    private DeviceService deviceService() {
      return new DeviceService(provideBoxStoreProvider.get(), providesResponseHandlerProvider.get(), provideDataStoreManagerProvider.get(), serverApiService());
    }

    /**
     * Bundles the management-side services. Its user, role, account and message services are fresh
     * per call and separate from the ones nested inside each other, for example userService()
     * builds its own role and account services.
     */
    private ManagementSyncService managementSyncService() {
      return new ManagementSyncService(userService(), provideDataStoreManagerProvider.get(), groupService(), licenseService(), roleService(), privilegeService(), serverApiService(), accountService(), exerciseCategoryService(), exerciseService(), exerciseTagService(), deviceService(), provideBoxStoreProvider.get(), messageService());
    }

    /**
     * Maps each worker's fully qualified class name to the provider of its assisted factory.
     * HiltWorkerFactory looks a worker up by the class name WorkManager passes in, so a renamed or
     * moved worker class needs its key updated here.
     */
    private Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> mapOfStringAndProviderOfWorkerAssistedFactoryOf(
        ) {
      // The raw Provider casts are needed because Java generics are invariant: a Provider of a
      // concrete assisted factory is not a Provider of WorkerAssistedFactory of a ListenableWorker
      // subtype. ImmutableMap.of would reject a repeated key.
      return ImmutableMap.<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>>of("com.welvovel.features.common.domain.coach.CoachCalculationWorker", (Provider) coachCalculationWorker_AssistedFactoryProvider, "com.welvovel.features.common.domain.coach.DataSyncWorker", (Provider) dataSyncWorker_AssistedFactoryProvider, "com.welvovel.features.common.domain.coach.ManagementSyncWorker", (Provider) managementSyncWorker_AssistedFactoryProvider);
    }

    /**
     * Creates a new HiltWorkerFactory over a fresh map each time. The only caller here is the
     * application injection, so in practice one factory is made per injection.
     */
    private HiltWorkerFactory hiltWorkerFactory() {
      return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(mapOfStringAndProviderOfWorkerAssistedFactoryOf());
    }

    /**
     * Assigns providers in an order that differs from their ids. That is harmless, because each
     * get() resolves its dependencies through the component fields only when it is called, not
     * while this method runs.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final AppModule appModuleParam,
        final ApplicationContextModule applicationContextModuleParam,
        final CoachModule coachModuleParam, final DataStoreModule dataStoreModuleParam,
        final SensorModule sensorModuleParam, final ServerApiModule serverApiModuleParam) {
      // Worker factories get ids 0, 1 and 20 while the other bindings take 2 to 25. Ids are
      // arbitrary keys, but each must match exactly one case in SwitchingProvider.get() and be
      // unique.
      this.coachCalculationWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<CoachCalculationWorker_AssistedFactory>(singletonCImpl, 0));
      // DoubleCheck locks around the first get(), so even with concurrent first requests only one
      // BoxStore is ever created per component.
      this.provideBoxStoreProvider = DoubleCheck.provider(new SwitchingProvider<BoxStore>(singletonCImpl, 2));
      this.providesResponseHandlerProvider = DoubleCheck.provider(new SwitchingProvider<DatabaseResponseHandler>(singletonCImpl, 3));
      this.provideDataStoreManagerProvider = DoubleCheck.provider(new SwitchingProvider<DataStoreManager>(singletonCImpl, 4));
      // NetworkManager is assigned just before both ServerAPI providers, and cases 5 and 7 read
      // this field inside their get().
      this.providesNetworkManagerProvider = DoubleCheck.provider(new SwitchingProvider<NetworkManager>(singletonCImpl, 6));
      // Id 5 belongs to the plain server API client and id 7 to the second client. Exchanging
      // these ids would silently swap the two clients, because both return ServerAPI.
      this.provideServerApiProvider = DoubleCheck.provider(new SwitchingProvider<ServerAPI>(singletonCImpl, 5));
      this.provideServerApiVaporProvider = DoubleCheck.provider(new SwitchingProvider<ServerAPI>(singletonCImpl, 7));
      this.provideServerApiErrorHandlerProvider = DoubleCheck.provider(new SwitchingProvider<RestResponseHandler>(singletonCImpl, 8));
      this.providesWorkoutDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<WorkoutDTOMapper>(singletonCImpl, 9));
      this.providesWorkoutItemDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<WorkoutItemDTOMapper>(singletonCImpl, 10));
      this.providesWorkoutBlockDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<WorkoutBlockDTOMapper>(singletonCImpl, 11));
      this.providesNormativeDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<NormativeDTOMapper>(singletonCImpl, 12));
      this.providesWorkoutSessionDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<WorkoutSessionDTOMapper>(singletonCImpl, 13));
      this.providesWorkoutSessionRegressionDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<WorkoutSessionRegressionDTOMapper>(singletonCImpl, 14));
      this.providesWorkoutSetDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<WorkoutSetDTOMapper>(singletonCImpl, 15));
      this.providesWorkoutRepDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<WorkoutRepDTOMapper>(singletonCImpl, 16));
      this.providesWorkoutSummaryDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<WorkoutSummaryDTOMapper>(singletonCImpl, 17));
      this.providesWorkoutSummaryRegressionDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<SummaryRegressionDTOMapper>(singletonCImpl, 18));
      this.providesUserDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<UserDTOMapper>(singletonCImpl, 19));
      // Case 1 calls back into injectDataSyncWorker. Because that call happens only when a worker
      // is created, the services it needs are resolved at that time.
      this.dataSyncWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<DataSyncWorker_AssistedFactory>(singletonCImpl, 1));
      this.providesGroupDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<GroupDTOMapper>(singletonCImpl, 21));
      this.providesExerciseDTOMapperProvider = DoubleCheck.provider(new SwitchingProvider<ExerciseDTOMapper>(singletonCImpl, 22));
      // Case 20 resolves managementSyncService() for every worker it creates, so each
      // ManagementSyncWorker receives its own service graph.
      this.managementSyncWorker_AssistedFactoryProvider = SingleCheck.provider(new SwitchingProvider<ManagementSyncWorker_AssistedFactory>(singletonCImpl, 20));
      this.providesAppStateProvider = DoubleCheck.provider(new SwitchingProvider<AppState>(singletonCImpl, 23));
      this.provideCoachProvider = DoubleCheck.provider(new SwitchingProvider<Coach>(singletonCImpl, 24));
      this.providesSensorServiceProvider = DoubleCheck.provider(new SwitchingProvider<SensorService>(singletonCImpl, 25));
    }

    /**
     * Delegates to injectWelvovelApplication2, which sets the application's fields through the
     * members injector.
     */
    @Override
    public void injectWelvovelApplication(WelvovelApplication welvovelApplication) {
      injectWelvovelApplication2(welvovelApplication);
    }

    /**
     * An empty set supplies no value for Hilt's fragment context option, so the library's default
     * applies.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * Each call returns a new builder tied to this component. Every retained component built from
     * it shares this singleton's cached instances.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Each Android service gets its own service component. Those components read singletons from
     * this component and build fresh domain services.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * The worker is built first and its dataSyncService field set afterwards, so that field is
     * still unset while DataSyncWorker's constructor runs.
     */
    private DataSyncWorker injectDataSyncWorker(DataSyncWorker instance) {
      // Each worker instance receives a freshly built DataSyncService graph rather than a shared
      // one.
      DataSyncWorker_MembersInjector.injectDataSyncService(instance, dataSyncService());
      return instance;
    }

    /**
     * Sets the application's fields: a worker factory that knows the three assisted workers, and
     * the shared BoxStore.
     */
    private WelvovelApplication injectWelvovelApplication2(WelvovelApplication instance) {
      // The worker factory is built from the current provider map. Only workers whose class names
      // are keys in that map can be created through it.
      WelvovelApplication_MembersInjector.injectWorkerFactory(instance, hiltWorkerFactory());
      // This is the same BoxStore instance every service receives, because the provider is
      // DoubleCheck-backed.
      WelvovelApplication_MembersInjector.injectBoxStore(instance, provideBoxStoreProvider.get());
      return instance;
    }

    /**
     * A single provider class for every singleton-level binding. Each instance remembers an id and
     * builds the matching type on each get(), while the DoubleCheck or SingleCheck wrapper around
     * it decides whether the result is cached.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Selects the switch case in get(). Valid values here are 0 to 25; any other value ends in
       * an AssertionError.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      /**
       * The unchecked casts are correct only while the id passed at construction matches the type
       * parameter T. Pairing a wrong id with a field would fail with ClassCastException at the use
       * site, not here.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // The switch runs on every call to get(). Caching comes only from the DoubleCheck or
        // SingleCheck wrapper assigned in initialize, not from this class.
        switch (id) {
          // The factory needs no component state, so each worker gets only the application context
          // and WorkManager parameters.
          case 0: // com.welvovel.features.common.domain.coach.CoachCalculationWorker_AssistedFactory 
          return (T) new CoachCalculationWorker_AssistedFactory() {
            @Override
            public CoachCalculationWorker create(Context appContext, WorkerParameters params) {
              return new CoachCalculationWorker(appContext, params);
            }
          };

          // This anonymous factory keeps a reference to the component, so each create() can run
          // field injection on the new worker.
          case 1: // com.welvovel.features.common.domain.coach.DataSyncWorker_AssistedFactory 
          return (T) new DataSyncWorker_AssistedFactory() {
            @Override
            public DataSyncWorker create(Context appContext, WorkerParameters params) {
              // DataSyncWorker_Factory.newInstance constructs the worker with context and
              // parameters. injectDataSyncWorker then sets its sync service before the worker is
              // returned to WorkManager.
              return singletonCImpl.injectDataSyncWorker(DataSyncWorker_Factory.newInstance(appContext, params));
            }
          };

          // The store is opened from the application context. DoubleCheck around this case limits
          // that to one call per component.
          case 2: // io.objectbox.BoxStore 
          return (T) DatabaseModule_ProvideBoxStoreFactory.provideBoxStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // The response handler and the error handler below each take only the application
          // context plus, where shown, their module.
          case 3: // com.welvovel.database.DatabaseResponseHandler 
          return (T) DatabaseModule_ProvidesResponseHandlerFactory.providesResponseHandler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // The DataStoreManager comes from the component's DataStoreModule instance, which was
          // either supplied to the Builder or default-constructed there.
          case 4: // com.welvovel.core.datastore.DataStoreManager 
          return (T) DataStoreModule_ProvideDataStoreManagerFactory.provideDataStoreManager(singletonCImpl.dataStoreModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Reads two other DoubleCheck providers. Building the client therefore also creates the
          // DataStoreManager and NetworkManager on first use, if that has not happened yet.
          case 5: // com.example.core.serverapi.ServerAPI 
          return (T) ServerApiModule_ProvideServerApiFactory.provideServerApi(singletonCImpl.serverApiModule, singletonCImpl.provideDataStoreManagerProvider.get(), singletonCImpl.providesNetworkManagerProvider.get());

          case 6: // com.example.core.serverapi.util.NetworkManager 
          return (T) ServerApiModule_ProvidesNetworkManagerFactory.providesNetworkManager(singletonCImpl.serverApiModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Receives the same DataStoreManager and NetworkManager as case 5, so both API clients
          // share those two objects.
          case 7: // com.example.core.serverapi.ServerAPI 
          return (T) ServerApiModule_ProvideServerApiVaporFactory.provideServerApiVapor(singletonCImpl.serverApiModule, singletonCImpl.provideDataStoreManagerProvider.get(), singletonCImpl.providesNetworkManagerProvider.get());

          case 8: // com.example.core.serverapi.RestResponseHandler 
          return (T) ServerApiModule_ProvideServerApiErrorHandlerFactory.provideServerApiErrorHandler(singletonCImpl.serverApiModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Each mapper case calls the server API module with no other input. The DoubleCheck
          // wrapper makes each mapper a single instance for the component.
          case 9: // com.example.core.serverapi.mapping.WorkoutDTOMapper 
          return (T) ServerApiModule_ProvidesWorkoutDTOMapperFactory.providesWorkoutDTOMapper(singletonCImpl.serverApiModule);

          case 10: // com.example.core.serverapi.mapping.WorkoutItemDTOMapper 
          return (T) ServerApiModule_ProvidesWorkoutItemDTOMapperFactory.providesWorkoutItemDTOMapper(singletonCImpl.serverApiModule);

          case 11: // com.example.core.serverapi.mapping.WorkoutBlockDTOMapper 
          return (T) ServerApiModule_ProvidesWorkoutBlockDTOMapperFactory.providesWorkoutBlockDTOMapper(singletonCImpl.serverApiModule);

          case 12: // com.example.core.serverapi.mapping.NormativeDTOMapper 
          return (T) ServerApiModule_ProvidesNormativeDTOMapperFactory.providesNormativeDTOMapper(singletonCImpl.serverApiModule);

          case 13: // com.example.core.serverapi.mapping.WorkoutSessionDTOMapper 
          return (T) ServerApiModule_ProvidesWorkoutSessionDTOMapperFactory.providesWorkoutSessionDTOMapper(singletonCImpl.serverApiModule);

          case 14: // com.example.core.serverapi.mapping.WorkoutSessionRegressionDTOMapper 
          return (T) ServerApiModule_ProvidesWorkoutSessionRegressionDTOMapperFactory.providesWorkoutSessionRegressionDTOMapper(singletonCImpl.serverApiModule);

          case 15: // com.example.core.serverapi.mapping.WorkoutSetDTOMapper 
          return (T) ServerApiModule_ProvidesWorkoutSetDTOMapperFactory.providesWorkoutSetDTOMapper(singletonCImpl.serverApiModule);

          case 16: // com.example.core.serverapi.mapping.WorkoutRepDTOMapper 
          return (T) ServerApiModule_ProvidesWorkoutRepDTOMapperFactory.providesWorkoutRepDTOMapper(singletonCImpl.serverApiModule);

          case 17: // com.example.core.serverapi.mapping.WorkoutSummaryDTOMapper 
          return (T) ServerApiModule_ProvidesWorkoutSummaryDTOMapperFactory.providesWorkoutSummaryDTOMapper(singletonCImpl.serverApiModule);

          case 18: // com.example.core.serverapi.mapping.SummaryRegressionDTOMapper 
          return (T) ServerApiModule_ProvidesWorkoutSummaryRegressionDTOMapperFactory.providesWorkoutSummaryRegressionDTOMapper(singletonCImpl.serverApiModule);

          case 19: // com.example.core.serverapi.mapping.UserDTOMapper 
          return (T) ServerApiModule_ProvidesUserDTOMapperFactory.providesUserDTOMapper(singletonCImpl.serverApiModule);

          // Unlike the data-sync worker, this worker receives its service through its constructor.
          // The service graph is built at create() time, once per worker.
          case 20: // com.welvovel.features.common.domain.coach.ManagementSyncWorker_AssistedFactory 
          return (T) new ManagementSyncWorker_AssistedFactory() {
            @Override
            public ManagementSyncWorker create(Context appContext, WorkerParameters params) {
              return new ManagementSyncWorker(appContext, params, singletonCImpl.managementSyncService());
            }
          };

          case 21: // com.example.core.serverapi.mapping.GroupDTOMapper 
          return (T) ServerApiModule_ProvidesGroupDTOMapperFactory.providesGroupDTOMapper(singletonCImpl.serverApiModule);

          case 22: // com.example.core.serverapi.mapping.ExerciseDTOMapper 
          return (T) ServerApiModule_ProvidesExerciseDTOMapperFactory.providesExerciseDTOMapper(singletonCImpl.serverApiModule);

          // App state comes from the component's AppModule, so every view model that asks for it
          // shares the one cached instance.
          case 23: // com.example.app_state.AppState 
          return (T) AppModule_ProvidesAppStateFactory.providesAppState(singletonCImpl.appModule);

          // The Coach is built from the component's CoachModule. The separate new CoachModule()
          // instances passed to some view models are not this module.
          case 24: // com.welvovel.core.coach.Coach 
          return (T) CoachModule_ProvideCoachFactory.provideCoach(singletonCImpl.coachModule);

          case 25: // com.welvovel.core.sensor.SensorService 
          return (T) SensorModule_ProvidesSensorServiceFactory.providesSensorService(singletonCImpl.sensorModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Reached only when an id has no case, which would mean a provider was built with an id
          // that is not listed here.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Needs no inputs besides its parent; build() always succeeds and returns a new retained
   * component.
   */
  private static final class ActivityRetainedCBuilder implements WelvovelApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public WelvovelApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  /**
   * Sits between the singleton and each activity. Activity and view-model components read the
   * singleton through the reference it passes down.
   */
  private static final class ActivityRetainedCImpl extends WelvovelApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;

      initialize();

    }

    /**
     * A single provider is set up, for the retained lifecycle, cached per retained component by
     * DoubleCheck.
     */
    @SuppressWarnings("unchecked")
    private void initialize() {
      // Every call to getActivityRetainedLifecycle on one retained component returns the same
      // lifecycle object, because of the DoubleCheck wrapper.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Every activity created under this retained component gets a builder holding both parent
     * references.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * The first call creates the lifecycle, and later calls return the cached one.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * A narrower form of the singleton-level switching provider: it knows only id 0 and needs no
     * module state.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // The lifecycle factory takes no arguments, so the retained component supplies nothing
          // besides the call itself.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires an Activity before build(). The activity is checked but not kept after the component
   * is created.
   */
  private static final class ActivityCBuilder implements WelvovelApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // Null is rejected here with a NullPointerException, so a later build() can fail only if
      // this setter was never called.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public WelvovelApplication_HiltComponents.ActivityC build() {
      // checkBuilderRequirement throws IllegalStateException if activity() was never called.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Holds parent references only and exposes builders for views, fragments and view models,
   * together with the view model key set and factory.
   */
  private static final class ActivityCImpl extends WelvovelApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * MainActivity gets no field injection from this method; it takes its view models through the
     * view model factory below.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    /**
     * The view component builder captures this activity component, so views inside the activity
     * see the same parents.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Each call gives a fresh builder. A view model component needs a SavedStateHandle and a
     * ViewModelLifecycle before it can be built.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Fragments get a builder that keeps this activity component as their parent.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Returns a set built from 26 key calls, one for each view model that ViewModelCImpl puts in
     * its map. A view model added to that map should also get a key call here.
     */
    @Override
    public Set<String> getViewModelKeys() {
      // ImmutableSet.of keeps insertion order and drops repeats, so a repeated key call would not
      // change the set.
      return ImmutableSet.<String>of(AnalysisDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AnalysisOverviewViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AnalysisViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AssignmentViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ConfirmRegistrationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), DevicesViewModel_HiltModules_KeyModule_ProvideFactory.provide(), EventCreationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ExerciseModificationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ExerciseSelectionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ExportViewModel_HiltModules_KeyModule_ProvideFactory.provide(), GroupCreationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), GroupSelectionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HistoryDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), HistoryViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LockScreenViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LoginViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MainActivityViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ManagementViewModel_HiltModules_KeyModule_ProvideFactory.provide(), RecordingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ScheduleSelectionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TrainingDataAnalysisViewModel_HiltModules_KeyModule_ProvideFactory.provide(), TrainingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), UserCreationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), UserSelectionViewModel_HiltModules_KeyModule_ProvideFactory.provide(), WorkoutCreationViewModel_HiltModules_KeyModule_ProvideFactory.provide(), WorkoutSelectionViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    /**
     * Combines the key set with a new ViewModelCBuilder. Hilt's default factory uses it to build
     * one ViewModelC per view model it creates, with that view model's own SavedStateHandle.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // The builder passed in is unconfigured. The factory must supply the handle and lifecycle
      // before calling build(), or the checks there throw IllegalStateException.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Requires a View before build(); it is reused by views attached directly to the activity.
     */
    private static final class ViewCBuilder implements WelvovelApplication_HiltComponents.ViewC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private View view;

      private ViewCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
      }

      @Override
      public ViewCBuilder view(View view) {
        this.view = Preconditions.checkNotNull(view);
        return this;
      }

      @Override
      public WelvovelApplication_HiltComponents.ViewC build() {
        // Throws IllegalStateException when view() was never called.
        Preconditions.checkBuilderRequirement(view, View.class);
        return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
      }
    }

    /**
     * Carries only its parent references. No bindings are created at this level.
     */
    private static final class ViewCImpl extends WelvovelApplication_HiltComponents.ViewC {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final ViewCImpl viewCImpl = this;

      private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          ActivityCImpl activityCImpl, View viewParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;


      }
    }

    /**
     * Requires a Fragment before build(), and passes it on to FragmentCImpl.
     */
    private static final class FragmentCBuilder implements WelvovelApplication_HiltComponents.FragmentC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private Fragment fragment;

      private FragmentCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
      }

      @Override
      public FragmentCBuilder fragment(Fragment fragment) {
        this.fragment = Preconditions.checkNotNull(fragment);
        return this;
      }

      @Override
      public WelvovelApplication_HiltComponents.FragmentC build() {
        // Throws IllegalStateException if fragment() was never called.
        Preconditions.checkBuilderRequirement(fragment, Fragment.class);
        return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
      }
    }

    /**
     * Fragment-level component. It forwards view model factory requests to its activity and builds
     * view components that also know the fragment.
     */
    private static final class FragmentCImpl extends WelvovelApplication_HiltComponents.FragmentC {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl = this;

      private FragmentCImpl(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          Fragment fragmentParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;


      }

      /**
       * Fragments reuse the activity's factory, so fragment view models draw on the same key set
       * and the same retained component as activity view models.
       */
      @Override
      public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        return activityCImpl.getHiltInternalFactoryFactory();
      }

      /**
       * The builder holds this fragment component as well as the activity chain.
       */
      @Override
      public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
        return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
      }
    }

    /**
     * Requires a View before build(), for views created inside a fragment.
     */
    private static final class ViewWithFragmentCBuilder implements WelvovelApplication_HiltComponents.ViewWithFragmentC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl;

      private View view;

      private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          FragmentCImpl fragmentCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;
      }

      @Override
      public ViewWithFragmentCBuilder view(View view) {
        this.view = Preconditions.checkNotNull(view);
        return this;
      }

      @Override
      public WelvovelApplication_HiltComponents.ViewWithFragmentC build() {
        Preconditions.checkBuilderRequirement(view, View.class);
        return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
      }
    }

    /**
     * The deepest component. It keeps references to all four parents and no bindings of its own.
     */
    private static final class ViewWithFragmentCImpl extends WelvovelApplication_HiltComponents.ViewWithFragmentC {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ActivityCImpl activityCImpl;

      private final FragmentCImpl fragmentCImpl;

      private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

      private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
          FragmentCImpl fragmentCImpl, View viewParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.activityCImpl = activityCImpl;
        this.fragmentCImpl = fragmentCImpl;


      }
    }

    /**
     * Needs both a SavedStateHandle and a ViewModelLifecycle. Each setter rejects null and returns
     * this for chaining.
     */
    private static final class ViewModelCBuilder implements WelvovelApplication_HiltComponents.ViewModelC.Builder {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private SavedStateHandle savedStateHandle;

      private ViewModelLifecycle viewModelLifecycle;

      private ViewModelCBuilder(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
      }

      @Override
      public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
        this.savedStateHandle = Preconditions.checkNotNull(handle);
        return this;
      }

      @Override
      public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
        this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
        return this;
      }

      /**
       * One component is built per view model creation, so each view model gets a new
       * ViewModelCImpl and its own provider set.
       */
      @Override
      public WelvovelApplication_HiltComponents.ViewModelC build() {
        // Both requirements throw IllegalStateException when missing. The handle is checked first,
        // so it is the one reported if both are absent.
        Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
        return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
      }
    }

    /**
     * Holds one provider per view model and a map from each view model's fully qualified class
     * name to its provider. Every value the view models need comes from the singleton component.
     */
    private static final class ViewModelCImpl extends WelvovelApplication_HiltComponents.ViewModelC {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl = this;

      private Provider<AnalysisDetailViewModel> analysisDetailViewModelProvider;

      private Provider<AnalysisOverviewViewModel> analysisOverviewViewModelProvider;

      private Provider<AnalysisViewModel> analysisViewModelProvider;

      private Provider<AssignmentViewModel> assignmentViewModelProvider;

      private Provider<ConfirmRegistrationViewModel> confirmRegistrationViewModelProvider;

      private Provider<DevicesViewModel> devicesViewModelProvider;

      private Provider<EventCreationViewModel> eventCreationViewModelProvider;

      private Provider<ExerciseModificationViewModel> exerciseModificationViewModelProvider;

      private Provider<ExerciseSelectionViewModel> exerciseSelectionViewModelProvider;

      private Provider<ExportViewModel> exportViewModelProvider;

      private Provider<GroupCreationViewModel> groupCreationViewModelProvider;

      private Provider<GroupSelectionViewModel> groupSelectionViewModelProvider;

      private Provider<HistoryDetailViewModel> historyDetailViewModelProvider;

      private Provider<HistoryViewModel> historyViewModelProvider;

      private Provider<LockScreenViewModel> lockScreenViewModelProvider;

      private Provider<LoginViewModel> loginViewModelProvider;

      private Provider<MainActivityViewModel> mainActivityViewModelProvider;

      private Provider<ManagementViewModel> managementViewModelProvider;

      private Provider<RecordingViewModel> recordingViewModelProvider;

      private Provider<ScheduleSelectionViewModel> scheduleSelectionViewModelProvider;

      private Provider<TrainingDataAnalysisViewModel> trainingDataAnalysisViewModelProvider;

      private Provider<TrainingViewModel> trainingViewModelProvider;

      private Provider<UserCreationViewModel> userCreationViewModelProvider;

      private Provider<UserSelectionViewModel> userSelectionViewModelProvider;

      private Provider<WorkoutCreationViewModel> workoutCreationViewModelProvider;

      private Provider<WorkoutSelectionViewModel> workoutSelectionViewModelProvider;

      /**
       * Sets up the providers right away. None of them builds anything until Hilt requests a view
       * model from the map.
       */
      private ViewModelCImpl(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
          ViewModelLifecycle viewModelLifecycleParam) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;


        initialize(savedStateHandleParam, viewModelLifecycleParam);

      }

      /**
       * Builds a new LoginModule from the application context on each call. It is used only by
       * MainActivityViewModel's case.
       */
      private LoginModule loginModule() {
        return new LoginModule(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));
      }

      /**
       * None of these providers is wrapped in DoubleCheck, so each get() creates a new view model.
       * Keeping that instance across configuration changes is left to the androidx ViewModelStore.
       */
      @SuppressWarnings("unchecked")
      private void initialize(final SavedStateHandle savedStateHandleParam,
          final ViewModelLifecycle viewModelLifecycleParam) {
        // The id order follows the alphabetical order of the view model class names, from
        // AnalysisDetailViewModel at 0 to WorkoutSelectionViewModel at 25. Each id must match its
        // case in get() below.
        this.analysisDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
        this.analysisOverviewViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
        this.analysisViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
        this.assignmentViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
        this.confirmRegistrationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
        this.devicesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
        this.eventCreationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
        this.exerciseModificationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
        this.exerciseSelectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
        this.exportViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
        this.groupCreationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
        this.groupSelectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
        this.historyDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
        this.historyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
        this.lockScreenViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
        this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
        this.mainActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
        this.managementViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
        this.recordingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
        this.scheduleSelectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
        this.trainingDataAnalysisViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
        this.trainingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
        this.userCreationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
        this.userSelectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
        this.workoutCreationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
        this.workoutSelectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
      }

      /**
       * A new ImmutableMap is built on every call. Its 26 keys should stay in step with the key
       * set in ActivityCImpl.getViewModelKeys.
       */
      @Override
      public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
        // builderWithExpectedSize(26) presizes for the 26 entries. build() throws
        // IllegalArgumentException if a key is put twice, and the raw Provider casts are needed
        // because Provider of a concrete view model is not Provider of ViewModel under Java
        // generics.
        return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(26).put("com.example.analysis.analysisDetail.AnalysisDetailViewModel", ((Provider) analysisDetailViewModelProvider)).put("com.example.analysis.analysisOverview.AnalysisOverviewViewModel", ((Provider) analysisOverviewViewModelProvider)).put("com.example.analysis.analysis.AnalysisViewModel", ((Provider) analysisViewModelProvider)).put("com.welvovel.features.common.views.assignment.AssignmentViewModel", ((Provider) assignmentViewModelProvider)).put("com.example.login.views.confirmRegistration.ConfirmRegistrationViewModel", ((Provider) confirmRegistrationViewModelProvider)).put("com.welvovel.management.devices.DevicesViewModel", ((Provider) devicesViewModelProvider)).put("com.welvovel.features.common.views.schedule.EventCreationViewModel", ((Provider) eventCreationViewModelProvider)).put("com.welvovel.features.common.views.exercise.ExerciseModificationViewModel", ((Provider) exerciseModificationViewModelProvider)).put("com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel", ((Provider) exerciseSelectionViewModelProvider)).put("com.welvovel.export.view.ExportViewModel", ((Provider) exportViewModelProvider)).put("com.welvovel.features.common.views.group.groupCreation.GroupCreationViewModel", ((Provider) groupCreationViewModelProvider)).put("com.welvovel.features.common.views.group.groupSelection.GroupSelectionViewModel", ((Provider) groupSelectionViewModelProvider)).put("com.welvovel.history.historyDetail.HistoryDetailViewModel", ((Provider) historyDetailViewModelProvider)).put("com.welvovel.history.history.HistoryViewModel", ((Provider) historyViewModelProvider)).put("com.welvovel.feature.lockscreen.views.LockScreenViewModel", ((Provider) lockScreenViewModelProvider)).put("com.example.login.views.login.LoginViewModel", ((Provider) loginViewModelProvider)).put("com.welvovel.MainActivityViewModel", ((Provider) mainActivityViewModelProvider)).put("com.welvovel.management.ManagementViewModel", ((Provider) managementViewModelProvider)).put("com.welvovel.training.views.recording.RecordingViewModel", ((Provider) recordingViewModelProvider)).put("com.welvovel.features.common.views.schedule.ScheduleSelectionViewModel", ((Provider) scheduleSelectionViewModelProvider)).put("com.welvovel.training.views.recording.TrainingDataAnalysisViewModel", ((Provider) trainingDataAnalysisViewModelProvider)).put("com.welvovel.training.views.TrainingViewModel", ((Provider) trainingViewModelProvider)).put("com.welvovel.features.common.views.user.userCreation.UserCreationViewModel", ((Provider) userCreationViewModelProvider)).put("com.welvovel.features.common.views.user.userSelection.UserSelectionViewModel", ((Provider) userSelectionViewModelProvider)).put("com.welvovel.features.common.views.workout.WorkoutCreationViewModel", ((Provider) workoutCreationViewModelProvider)).put("com.welvovel.features.common.views.workout.WorkoutSelectionViewModel", ((Provider) workoutSelectionViewModelProvider)).build();
      }

      /**
       * The view-model-level switching provider. It reads the singleton's cached instances and
       * service factories on every get().
       */
      private static final class SwitchingProvider<T> implements Provider<T> {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ViewModelCImpl viewModelCImpl;

        private final int id;

        SwitchingProvider(SingletonCImpl singletonCImpl,
            ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
          this.singletonCImpl = singletonCImpl;
          this.activityRetainedCImpl = activityRetainedCImpl;
          this.viewModelCImpl = viewModelCImpl;
          this.id = id;
        }

        /**
         * The unchecked casts rely on the id set in initialize matching the field's view model
         * type. A mismatch would surface as ClassCastException wherever the view model is used.
         */
        @SuppressWarnings("unchecked")
        @Override
        public T get() {
          // Every case builds a new view model and a new set of services. Two screens using the
          // same view model class still get separate service objects but share the store and data
          // store manager.
          switch (id) {
            case 0: // com.example.analysis.analysisDetail.AnalysisDetailViewModel 
            // Most view models start with app state, data store manager and application context,
            // in that order. Some, such as GroupCreationViewModel and LoginViewModel, take the
            // context later, so the argument order must follow each constructor.
            return (T) new AnalysisDetailViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.accountService(), singletonCImpl.workoutSummaryService(), singletonCImpl.workoutSessionService());

            case 1: // com.example.analysis.analysisOverview.AnalysisOverviewViewModel 
            return (T) new AnalysisOverviewViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutSummaryService(), singletonCImpl.userService(), singletonCImpl.exerciseService(), singletonCImpl.groupService());

            case 2: // com.example.analysis.analysis.AnalysisViewModel 
            return (T) new AnalysisViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutSummaryService(), singletonCImpl.userService(), singletonCImpl.workoutService(), singletonCImpl.groupService());

            case 3: // com.welvovel.features.common.views.assignment.AssignmentViewModel 
            return (T) new AssignmentViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userService(), singletonCImpl.groupService());

            case 4: // com.example.login.views.confirmRegistration.ConfirmRegistrationViewModel 
            return (T) new ConfirmRegistrationViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userService());

            case 5: // com.welvovel.management.devices.DevicesViewModel 
            return (T) new DevicesViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userService(), singletonCImpl.deviceService());

            case 6: // com.welvovel.features.common.views.schedule.EventCreationViewModel 
            return (T) new EventCreationViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutService(), singletonCImpl.userService(), singletonCImpl.groupService());

            case 7: // com.welvovel.features.common.views.exercise.ExerciseModificationViewModel 
            return (T) new ExerciseModificationViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.exerciseService());

            case 8: // com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel 
            return (T) new ExerciseSelectionViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.exerciseService(), singletonCImpl.exerciseTagService());

            case 9: // com.welvovel.export.view.ExportViewModel 
            return (T) new ExportViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutSessionService(), singletonCImpl.userService(), singletonCImpl.exerciseService(), singletonCImpl.groupService());

            case 10: // com.welvovel.features.common.views.group.groupCreation.GroupCreationViewModel 
            return (T) new GroupCreationViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), singletonCImpl.groupService(), singletonCImpl.userService(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

            case 11: // com.welvovel.features.common.views.group.groupSelection.GroupSelectionViewModel 
            return (T) new GroupSelectionViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.groupService(), singletonCImpl.userService());

            case 12: // com.welvovel.history.historyDetail.HistoryDetailViewModel 
            return (T) new HistoryDetailViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.accountService(), singletonCImpl.workoutSessionService(), singletonCImpl.workoutSessionRepService());

            case 13: // com.welvovel.history.history.HistoryViewModel 
            return (T) new HistoryViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutSessionService(), singletonCImpl.userService(), singletonCImpl.workoutService(), singletonCImpl.workoutSessionRepService(), singletonCImpl.workoutSessionSetService(), singletonCImpl.groupService());

            case 14: // com.welvovel.feature.lockscreen.views.LockScreenViewModel 
            // Receives a new TrainingModule each time, not one held by a component.
            return (T) new LockScreenViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userService(), singletonCImpl.roleService(), new TrainingModule(), singletonCImpl.groupService());

            case 15: // com.example.login.views.login.LoginViewModel 
            return (T) new LoginViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), singletonCImpl.userService(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

            case 16: // com.welvovel.MainActivityViewModel 
            // The largest view model: it receives new instances of several feature modules, a
            // LoginModule from loginModule(), the shared Coach and SensorService, and five fresh
            // services.
            return (T) new MainActivityViewModel(singletonCImpl.providesAppStateProvider.get(), new TrainingModule(), new AnalysisModule(), new HistoryModule(), new ManagementModule(), new ExportModule(), singletonCImpl.workoutService(), viewModelCImpl.loginModule(), new LockScreenModule(), singletonCImpl.provideCoachProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), singletonCImpl.providesSensorServiceProvider.get(), singletonCImpl.userService(), singletonCImpl.accountService(), singletonCImpl.deviceService(), singletonCImpl.groupService(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

            case 17: // com.welvovel.management.ManagementViewModel 
            return (T) new ManagementViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userService(), singletonCImpl.deviceService(), singletonCImpl.exerciseService(), singletonCImpl.workoutService(), singletonCImpl.groupService());

            case 18: // com.welvovel.training.views.recording.RecordingViewModel 
            // The CoachModule passed here is a fresh instance and is separate from the component's
            // coachModule, which produces the shared Coach.
            return (T) new RecordingViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutItemService(), singletonCImpl.workoutSessionService(), new CoachModule(), singletonCImpl.workoutSessionSetService(), singletonCImpl.workoutSessionRepService(), singletonCImpl.providesSensorServiceProvider.get(), singletonCImpl.userService(), singletonCImpl.accountService(), singletonCImpl.groupService());

            case 19: // com.welvovel.features.common.views.schedule.ScheduleSelectionViewModel 
            return (T) new ScheduleSelectionViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutService(), singletonCImpl.groupService(), singletonCImpl.userService());

            case 20: // com.welvovel.training.views.recording.TrainingDataAnalysisViewModel 
            return (T) new TrainingDataAnalysisViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutSessionService(), singletonCImpl.accountService());

            case 21: // com.welvovel.training.views.TrainingViewModel 
            return (T) new TrainingViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutService(), singletonCImpl.providesSensorServiceProvider.get(), singletonCImpl.userService(), singletonCImpl.groupService());

            case 22: // com.welvovel.features.common.views.user.userCreation.UserCreationViewModel 
            return (T) new UserCreationViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userService(), singletonCImpl.roleService(), singletonCImpl.workoutSessionService(), singletonCImpl.groupService());

            case 23: // com.welvovel.features.common.views.user.userSelection.UserSelectionViewModel 
            return (T) new UserSelectionViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.userService(), singletonCImpl.workoutService(), new CoachModule(), singletonCImpl.groupService());

            case 24: // com.welvovel.features.common.views.workout.WorkoutCreationViewModel 
            // Like the user selection case, it receives a new CoachModule rather than the cached
            // Coach.
            return (T) new WorkoutCreationViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutService(), new CoachModule());

            case 25: // com.welvovel.features.common.views.workout.WorkoutSelectionViewModel 
            return (T) new WorkoutSelectionViewModel(singletonCImpl.providesAppStateProvider.get(), singletonCImpl.provideDataStoreManagerProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.workoutService(), singletonCImpl.userService(), singletonCImpl.groupService());

            // Thrown only for an id outside 0 to 25, which initialize never assigns.
            default: throw new AssertionError(id);
          }
        }
      }
    }
  }

  /**
   * Each Android service builds its own service component. The Service object must be supplied
   * before build().
   */
  private static final class ServiceCBuilder implements WelvovelApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public WelvovelApplication_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service() was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Performs field injection for the three Android services it knows. Each injection builds its
   * domain services on the spot from the singleton's cached pieces.
   */
  private static final class ServiceCImpl extends WelvovelApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    /**
     * Delegates to the private method, which sets the API service and data store manager through
     * the members injector.
     */
    @Override
    public void injectFirebaseService(FirebaseService firebaseService) {
      injectFirebaseService2(firebaseService);
    }

    @Override
    public void injectFullSyncService(FullSyncService fullSyncService) {
      injectFullSyncService2(fullSyncService);
    }

    @Override
    public void injectPartialSyncService(PartialSyncService partialSyncService) {
      injectPartialSyncService2(partialSyncService);
    }

    /**
     * The API service is a new ServerApiService, while the DataStoreManager is the component-wide
     * instance that other services also hold.
     */
    private FirebaseService injectFirebaseService2(FirebaseService instance) {
      FirebaseService_MembersInjector.injectApiService(instance, singletonCImpl.serverApiService());
      FirebaseService_MembersInjector.injectDataStoreManager(instance, singletonCImpl.provideDataStoreManagerProvider.get());
      return instance;
    }

    /**
     * The management-sync and data-sync services are each built fresh here. A FullSyncService
     * therefore shares no service objects with a PartialSyncService, only the singleton store,
     * data store manager and API clients underneath.
     */
    private FullSyncService injectFullSyncService2(FullSyncService instance) {
      FullSyncService_MembersInjector.injectManagementSyncService(instance, singletonCImpl.managementSyncService());
      FullSyncService_MembersInjector.injectDataSyncService(instance, singletonCImpl.dataSyncService());
      return instance;
    }

    /**
     * Same injection as for the full sync service, again with separately built service graphs.
     */
    private PartialSyncService injectPartialSyncService2(PartialSyncService instance) {
      PartialSyncService_MembersInjector.injectManagementSyncService(instance, singletonCImpl.managementSyncService());
      PartialSyncService_MembersInjector.injectDataSyncService(instance, singletonCImpl.dataSyncService());
      return instance;
    }
  }
}
