/*
 * Builds ExportViewModel instances for dependency injection from seven providers. The constructor
 * or create() stores them, and get() pulls a value from each provider and passes them to
 * newInstance(), which calls the view model's constructor. Values are read only when get() runs,
 * so each call picks up whatever the providers return at that moment.
 */
package com.welvovel.export.view;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.ExerciseService;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutSessionService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ExportViewModel_Factory implements Factory<ExportViewModel> {
  // The seven providers are kept unresolved; none is asked for a value until get() is called.
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<ExerciseService> exerciseServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  public ExportViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<UserService> userServiceProvider, Provider<ExerciseService> exerciseServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.exerciseServiceProvider = exerciseServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public ExportViewModel get() {
    // Argument order must match newInstance's parameter list: app state, data store manager,
    // context, then the session, user, exercise and group services.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutSessionServiceProvider.get(), userServiceProvider.get(), exerciseServiceProvider.get(), groupServiceProvider.get());
  }

  public static ExportViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<UserService> userServiceProvider, Provider<ExerciseService> exerciseServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    // Unlike the module factories, create() makes a new factory on each call, since each one
    // carries its own providers.
    return new ExportViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutSessionServiceProvider, userServiceProvider, exerciseServiceProvider, groupServiceProvider);
  }

  // Lets callers construct the view model with values already in hand, skipping the providers
  // entirely.
  public static ExportViewModel newInstance(AppState appState, DataStoreManager dataStoreManager,
      Context context, WorkoutSessionService workoutSessionService, UserService userService,
      ExerciseService exerciseService, GroupService groupService) {
    return new ExportViewModel(appState, dataStoreManager, context, workoutSessionService, userService, exerciseService, groupService);
  }
}
