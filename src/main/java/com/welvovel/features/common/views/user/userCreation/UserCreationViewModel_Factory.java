/*
 * Builds UserCreationViewModel instances for the dependency graph from seven providers covering
 * app state, storage, context and four services. The graph creates the factory via the constructor
 * or create() and later calls get(). get() resolves each provider and hands the values to
 * newInstance, which calls the view model constructor in matching order. Because newInstance
 * always constructs a new object, each get() yields a separate view model, while the sharing of
 * its dependencies depends on how each provider is scoped.
 */
package com.welvovel.features.common.views.user.userCreation;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.RoleService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutSessionService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserCreationViewModel_Factory implements Factory<UserCreationViewModel> {
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<RoleService> roleServiceProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  /**
   * Stores the seven providers without querying them, so no dependency is created until get()
   * runs.
   */
  public UserCreationViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider, Provider<RoleService> roleServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
    this.roleServiceProvider = roleServiceProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public UserCreationViewModel get() {
    // Resolves all seven providers on each call, left to right, in the same order as the
    // constructor parameters of newInstance. A provider that returns fresh objects hands each view
    // model its own instance.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), userServiceProvider.get(), roleServiceProvider.get(), workoutSessionServiceProvider.get(), groupServiceProvider.get());
  }

  /**
   * Static counterpart of the constructor. It produces an equivalent factory from the same seven
   * providers.
   */
  public static UserCreationViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider, Provider<RoleService> roleServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    return new UserCreationViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, userServiceProvider, roleServiceProvider, workoutSessionServiceProvider, groupServiceProvider);
  }

  /**
   * Builds the view model directly from resolved dependencies. get() calls it so the constructor
   * invocation exists in one place. Each parameter has a distinct type, so passing them in the
   * wrong order is a compile error.
   */
  public static UserCreationViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, UserService userService,
      RoleService roleService, WorkoutSessionService workoutSessionService,
      GroupService groupService) {
    return new UserCreationViewModel(appState, dataStoreManager, context, userService, roleService, workoutSessionService, groupService);
  }
}
