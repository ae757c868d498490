/*
 * Builds UserSelectionViewModel instances for dependency injection by holding one Provider per
 * constructor dependency and resolving them on demand. The constructor or the static create method
 * captures the seven providers. get then asks each provider for a value and passes the results to
 * newInstance, which calls the view model constructor. Nothing is cached, so every get call yields
 * a new view model, while whether its dependencies are shared depends on the providers given.
 */
package com.welvovel.features.common.views.user.userSelection;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.coach.CoachModule;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSelectionViewModel_Factory implements Factory<UserSelectionViewModel> {
  /**
   * The providers are stored unresolved, so no dependency is requested until get runs.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<CoachModule> coachModuleProvider;

  private final Provider<GroupService> groupServiceProvider;

  public UserSelectionViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider,
      Provider<WorkoutService> workoutServiceProvider, Provider<CoachModule> coachModuleProvider,
      Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
    this.workoutServiceProvider = workoutServiceProvider;
    this.coachModuleProvider = coachModuleProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public UserSelectionViewModel get() {
    // Providers are read in the same order as the view model constructor takes its parameters: app
    // state, data store, context, user, workout, coach and group.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), userServiceProvider.get(), workoutServiceProvider.get(), coachModuleProvider.get(), groupServiceProvider.get());
  }

  /**
   * Static equivalent of the constructor; it only wraps the given providers and resolves none of
   * them.
   */
  public static UserSelectionViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider,
      Provider<WorkoutService> workoutServiceProvider, Provider<CoachModule> coachModuleProvider,
      Provider<GroupService> groupServiceProvider) {
    return new UserSelectionViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, userServiceProvider, workoutServiceProvider, coachModuleProvider, groupServiceProvider);
  }

  /**
   * Takes already resolved dependencies, letting a caller build the view model directly without
   * going through providers.
   */
  public static UserSelectionViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, UserService userService,
      WorkoutService workoutService, CoachModule coachModule, GroupService groupService) {
    return new UserSelectionViewModel(appState, dataStoreManager, context, userService, workoutService, coachModule, groupService);
  }
}
