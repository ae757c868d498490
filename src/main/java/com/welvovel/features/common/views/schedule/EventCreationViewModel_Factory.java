/*
 * Builds EventCreationViewModel instances for the dependency graph by keeping one Provider per
 * constructor argument and asking them for values only when a view model is requested. The graph
 * creates the factory through the constructor or create(), then calls get(). get() queries all six
 * providers and passes the results to newInstance, which calls the view model constructor in the
 * same order. Because the chain ends in a constructor call, every get() returns a distinct view
 * model.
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

public final class EventCreationViewModel_Factory implements Factory<EventCreationViewModel> {
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  /**
   * Only stores the providers and queries none of them, so creating the factory does not force any
   * dependency to be built.
   */
  public EventCreationViewModel_Factory(Provider<AppState> appStateProvider,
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
  public EventCreationViewModel get() {
    // Providers are queried on every call, left to right in constructor order, so a provider that
    // creates fresh objects gives each view model its own instance.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutServiceProvider.get(), userServiceProvider.get(), groupServiceProvider.get());
  }

  /**
   * Gives the same result as the constructor, as a static method for the code that wires the
   * graph.
   */
  public static EventCreationViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutService> workoutServiceProvider, Provider<UserService> userServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    return new EventCreationViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutServiceProvider, userServiceProvider, groupServiceProvider);
  }

  /**
   * Builds the view model from dependencies that are already resolved, so get() and any direct
   * caller share one constructor call.
   */
  public static EventCreationViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, WorkoutService workoutService,
      UserService userService, GroupService groupService) {
    return new EventCreationViewModel(appState, dataStoreManager, context, workoutService, userService, groupService);
  }
}
