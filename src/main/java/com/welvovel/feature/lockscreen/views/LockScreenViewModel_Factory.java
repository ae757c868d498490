/*
 * Builds LockScreenViewModel instances from seven providers, one for each constructor argument of
 * the view model. The constructor and the static create method only store the providers, and
 * nothing is resolved at that point. A call to get asks each provider for a value and passes the
 * results to newInstance in constructor order. newInstance can also be called directly with
 * dependencies that are already built, bypassing the providers entirely.
 */
package com.welvovel.feature.lockscreen.views;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.RoleService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.training.TrainingModule;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LockScreenViewModel_Factory implements Factory<LockScreenViewModel> {
  // Each provider field is read only inside get, and never while the factory is being built.
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<RoleService> roleServiceProvider;

  private final Provider<TrainingModule> trainingModuleProvider;

  private final Provider<GroupService> groupServiceProvider;

  public LockScreenViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider, Provider<RoleService> roleServiceProvider,
      Provider<TrainingModule> trainingModuleProvider,
      Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
    this.roleServiceProvider = roleServiceProvider;
    this.trainingModuleProvider = trainingModuleProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public LockScreenViewModel get() {
    // Every call pulls a value from each of the seven providers and builds a new view model. The
    // factory caches nothing, so whether dependencies are shared between view models depends on
    // the providers themselves.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), userServiceProvider.get(), roleServiceProvider.get(), trainingModuleProvider.get(), groupServiceProvider.get());
  }

  // Static equivalent of the constructor; it stores the same seven providers without calling any
  // of them.
  public static LockScreenViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider, Provider<RoleService> roleServiceProvider,
      Provider<TrainingModule> trainingModuleProvider,
      Provider<GroupService> groupServiceProvider) {
    return new LockScreenViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, userServiceProvider, roleServiceProvider, trainingModuleProvider, groupServiceProvider);
  }

  public static LockScreenViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, UserService userService,
      RoleService roleService, TrainingModule trainingModule, GroupService groupService) {
    // All seven parameter types differ, so passing the arguments in the wrong order would fail to
    // compile instead of silently swapping dependencies.
    return new LockScreenViewModel(appState, dataStoreManager, context, userService, roleService, trainingModule, groupService);
  }
}
