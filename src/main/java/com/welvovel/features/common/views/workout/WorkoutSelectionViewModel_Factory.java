/*
 * Produces WorkoutSelectionViewModel objects by combining six providers for app state, data store
 * manager, context, workout service, user service and group service. The constructor or create
 * builds the factory and keeps the providers unresolved. get resolves them and forwards the values
 * to newInstance. Because nothing is stored between calls, each get builds a separate view model.
 */
package com.welvovel.features.common.views.workout;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkoutSelectionViewModel_Factory implements Factory<WorkoutSelectionViewModel> {
  /**
   * Held as providers rather than values, so each get call obtains its dependencies at that
   * moment.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  public WorkoutSelectionViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutService> workoutServiceProvider, Provider<UserService> userServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.workoutServiceProvider = workoutServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public WorkoutSelectionViewModel get() {
    // Argument order follows the view model constructor: workout service comes before user and
    // group service here, unlike in the user selection factory.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutServiceProvider.get(), userServiceProvider.get(), groupServiceProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same providers.
   */
  public static WorkoutSelectionViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutService> workoutServiceProvider, Provider<UserService> userServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    return new WorkoutSelectionViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutServiceProvider, userServiceProvider, groupServiceProvider);
  }

  /**
   * Direct construction path for callers that resolve the six dependencies themselves.
   */
  public static WorkoutSelectionViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, WorkoutService workoutService,
      UserService userService, GroupService groupService) {
    return new WorkoutSelectionViewModel(appState, dataStoreManager, context, workoutService, userService, groupService);
  }
}
