/*
 * Builds RecordingViewModel objects for Dagger from twelve dependency providers, covering app
 * state, storage, context, workout item, session, set and rep services, a coach module, sensors,
 * users, accounts and groups. create() or the constructor only records the providers. Each get()
 * resolves all twelve and passes them to newInstance, which calls the RecordingViewModel
 * constructor. Nothing is kept between calls, so every get() yields a separate view model. The
 * argument order in get(), create() and newInstance follows the constructor's parameter order
 * throughout.
 */
package com.welvovel.training.views.recording;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.coach.CoachModule;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.core.sensor.SensorService;
import com.welvovel.features.common.domain.services.AccountService;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutItemService;
import com.welvovel.features.common.domain.services.WorkoutSessionRepService;
import com.welvovel.features.common.domain.services.WorkoutSessionService;
import com.welvovel.features.common.domain.services.WorkoutSessionSetService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordingViewModel_Factory implements Factory<RecordingViewModel> {
  /**
   * Providers are kept unresolved. None of them is called until get() runs, so building the
   * factory never constructs a service or touches the Context.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WorkoutItemService> workoutItemServiceProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<CoachModule> coachModuleProvider;

  private final Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider;

  private final Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider;

  private final Provider<SensorService> sensorServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  /**
   * Assigns the twelve providers one for one and does no other work. The parameter order matches
   * create(), which forwards its arguments here unchanged.
   */
  public RecordingViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutItemService> workoutItemServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<CoachModule> coachModuleProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider,
      Provider<SensorService> sensorServiceProvider, Provider<UserService> userServiceProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.workoutItemServiceProvider = workoutItemServiceProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.coachModuleProvider = coachModuleProvider;
    this.workoutSessionSetServiceProvider = workoutSessionSetServiceProvider;
    this.workoutSessionRepServiceProvider = workoutSessionRepServiceProvider;
    this.sensorServiceProvider = sensorServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public RecordingViewModel get() {
    // Calls each of the twelve providers once per invocation, in constructor parameter order, and
    // then delegates to newInstance. The parameter types are all distinct, so a reordering is
    // caught at compile time. If any provider throws, construction stops before a
    // RecordingViewModel exists, and the providers listed after it are not called.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutItemServiceProvider.get(), workoutSessionServiceProvider.get(), coachModuleProvider.get(), workoutSessionSetServiceProvider.get(), workoutSessionRepServiceProvider.get(), sensorServiceProvider.get(), userServiceProvider.get(), accountServiceProvider.get(), groupServiceProvider.get());
  }

  /**
   * Unlike the shared key-string factories, this returns a new factory object on every call. That
   * object holds references to exactly the providers passed in.
   */
  public static RecordingViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutItemService> workoutItemServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<CoachModule> coachModuleProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider,
      Provider<SensorService> sensorServiceProvider, Provider<UserService> userServiceProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    return new RecordingViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutItemServiceProvider, workoutSessionServiceProvider, coachModuleProvider, workoutSessionSetServiceProvider, workoutSessionRepServiceProvider, sensorServiceProvider, userServiceProvider, accountServiceProvider, groupServiceProvider);
  }

  /**
   * Takes dependencies that are already resolved, so a RecordingViewModel can be built from
   * hand-supplied services without any Provider. Each call runs the constructor once and returns a
   * new object.
   */
  public static RecordingViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, WorkoutItemService workoutItemService,
      WorkoutSessionService workoutSessionService, CoachModule coachModule,
      WorkoutSessionSetService workoutSessionSetService,
      WorkoutSessionRepService workoutSessionRepService, SensorService sensorService,
      UserService userService, AccountService accountService, GroupService groupService) {
    return new RecordingViewModel(appState, dataStoreManager, context, workoutItemService, workoutSessionService, coachModule, workoutSessionSetService, workoutSessionRepService, sensorService, userService, accountService, groupService);
  }
}
