/*
 * Builds GroupCreationViewModel objects for Dagger from five providers held as fields: app state,
 * the data store manager, group and user services, and a Context. create() only stores the
 * providers, and each get() reads every one of them once before calling newInstance, which passes
 * the values straight to the view model's constructor.
 */
package com.welvovel.features.common.views.group.groupCreation;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupCreationViewModel_Factory implements Factory<GroupCreationViewModel> {
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<GroupService> groupServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<Context> contextProvider;

  public GroupCreationViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<GroupService> groupServiceProvider, Provider<UserService> userServiceProvider,
      Provider<Context> contextProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.groupServiceProvider = groupServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public GroupCreationViewModel get() {
    // Unlike the exercise factories, Context comes last here, after the two services; the argument
    // order must follow newInstance and the view model's constructor, and a mismatch fails to
    // compile because every parameter has a distinct type.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), groupServiceProvider.get(), userServiceProvider.get(), contextProvider.get());
  }

  public static GroupCreationViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<GroupService> groupServiceProvider, Provider<UserService> userServiceProvider,
      Provider<Context> contextProvider) {
    return new GroupCreationViewModel_Factory(appStateProvider, dataStoreManagerProvider, groupServiceProvider, userServiceProvider, contextProvider);
  }

  public static GroupCreationViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, GroupService groupService, UserService userService,
      Context context) {
    return new GroupCreationViewModel(appState, dataStoreManager, groupService, userService, context);
  }
}
