/*
 * Builds GroupSelectionViewModel objects for Dagger from five providers: app state, the data store
 * manager, a Context, and group and user services. It takes the same dependency types as the group
 * creation factory but in a different order, with Context third. create() wraps the providers
 * without resolving them, and get() reads each once per call and passes the values on through
 * newInstance to the constructor.
 */
package com.welvovel.features.common.views.group.groupSelection;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupSelectionViewModel_Factory implements Factory<GroupSelectionViewModel> {
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<GroupService> groupServiceProvider;

  private final Provider<UserService> userServiceProvider;

  public GroupSelectionViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<GroupService> groupServiceProvider, Provider<UserService> userServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.groupServiceProvider = groupServiceProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public GroupSelectionViewModel get() {
    // A new view model is built on every call; providers are not cached here, so any sharing of
    // objects between view models depends on what each provider returns.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), groupServiceProvider.get(), userServiceProvider.get());
  }

  public static GroupSelectionViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<GroupService> groupServiceProvider, Provider<UserService> userServiceProvider) {
    return new GroupSelectionViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, groupServiceProvider, userServiceProvider);
  }

  public static GroupSelectionViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, GroupService groupService,
      UserService userService) {
    return new GroupSelectionViewModel(appState, dataStoreManager, context, groupService, userService);
  }
}
