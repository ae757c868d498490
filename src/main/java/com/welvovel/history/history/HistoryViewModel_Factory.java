/*
 * Builds HistoryViewModel objects for Dagger from nine providers: app state, data store manager,
 * an Android Context and six domain services for workout sessions, users, workouts, session reps,
 * session sets and groups. The constructor only stores the providers; get() resolves all nine at
 * call time and passes them, in the same order, to newInstance(), which calls the HistoryViewModel
 * constructor. create() takes the same nine providers in the same order, and newInstance() can
 * also be called directly with ready objects.
 */
package com.welvovel.history.history;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutService;
import com.welvovel.features.common.domain.services.WorkoutSessionRepService;
import com.welvovel.features.common.domain.services.WorkoutSessionService;
import com.welvovel.features.common.domain.services.WorkoutSessionSetService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  /**
   * Providers are kept instead of resolved values, so each get() resolves fresh from the bindings;
   * if any provider throws, no view model is built.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  /**
   * Which Context is injected is fixed by the binding behind this provider; this class only
   * forwards it.
   */
  private final Provider<Context> contextProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider;

  private final Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  /**
   * All nine parameter types differ, so passing providers in the wrong order fails to compile
   * instead of wiring the wrong service.
   */
  public HistoryViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<UserService> userServiceProvider, Provider<WorkoutService> workoutServiceProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.workoutServiceProvider = workoutServiceProvider;
    this.workoutSessionRepServiceProvider = workoutSessionRepServiceProvider;
    this.workoutSessionSetServiceProvider = workoutSessionSetServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public HistoryViewModel get() {
    // Java evaluates these calls left to right, so providers resolve in constructor order and any
    // side effects of resolving happen in that order.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutSessionServiceProvider.get(), userServiceProvider.get(), workoutServiceProvider.get(), workoutSessionRepServiceProvider.get(), workoutSessionSetServiceProvider.get(), groupServiceProvider.get());
  }

  public static HistoryViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<UserService> userServiceProvider, Provider<WorkoutService> workoutServiceProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    // Each call allocates a new factory; nothing is cached.
    return new HistoryViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutSessionServiceProvider, userServiceProvider, workoutServiceProvider, workoutSessionRepServiceProvider, workoutSessionSetServiceProvider, groupServiceProvider);
  }

  public static HistoryViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context,
      WorkoutSessionService workoutSessionService, UserService userService,
      WorkoutService workoutService, WorkoutSessionRepService workoutSessionRepService,
      WorkoutSessionSetService workoutSessionSetService, GroupService groupService) {
    // Bypasses the providers; every argument must already be built.
    return new HistoryViewModel(appState, dataStoreManager, context, workoutSessionService, userService, workoutService, workoutSessionRepService, workoutSessionSetService, groupService);
  }
}
