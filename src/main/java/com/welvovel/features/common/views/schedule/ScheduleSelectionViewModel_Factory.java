/*
 * Builds ScheduleSelectionViewModel instances for the dependency graph. It holds six providers
 * that it resolves only inside get(). The graph obtains the factory through the constructor or
 * create(). Each get() queries every provider and forwards the values to newInstance, which runs
 * the view model constructor, so each request yields a new view model.
 */
package com.welvovel.features.common.views.schedule;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScheduleSelectionViewModel_Factory implements Factory<ScheduleSelectionViewModel> {
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  private final Provider<UserService> userServiceProvider;

  /**
   * Keeps the providers without querying them, so building the factory creates no dependencies
   * yet.
   */
  public ScheduleSelectionViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutService> workoutServiceProvider, Provider<GroupService> groupServiceProvider,
      Provider<UserService> userServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.workoutServiceProvider = workoutServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public ScheduleSelectionViewModel get() {
    // All providers are queried on each call in left-to-right argument order. Whether the services
    // are shared between view models therefore depends on how those providers are scoped.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutServiceProvider.get(), groupServiceProvider.get(), userServiceProvider.get());
  }

  /**
   * Static equivalent of the constructor, used by the code that assembles the graph.
   */
  public static ScheduleSelectionViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutService> workoutServiceProvider, Provider<GroupService> groupServiceProvider,
      Provider<UserService> userServiceProvider) {
    return new ScheduleSelectionViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutServiceProvider, groupServiceProvider, userServiceProvider);
  }

  /**
   * Takes GroupService before UserService, unlike EventCreationViewModel_Factory. Every argument
   * has its own type, so a mismatched order fails to compile rather than silently swapping
   * services.
   */
  public static ScheduleSelectionViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, WorkoutService workoutService,
      GroupService groupService, UserService userService) {
    return new ScheduleSelectionViewModel(appState, dataStoreManager, context, workoutService, groupService, userService);
  }
}
