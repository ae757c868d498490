/*
 * Creates AssignmentViewModel objects from five providers: app state, the data store manager, an
 * Android Context, and the user and group services. The providers are stored when the factory is
 * made. Each get() resolves all five again and builds the view model through newInstance, so the
 * factory holds no state beyond those references.
 */
package com.welvovel.features.common.views.assignment;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AssignmentViewModel_Factory implements Factory<AssignmentViewModel> {
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  /**
   * Which Context arrives here depends entirely on the provider bound for it.
   */
  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  public AssignmentViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider, Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public AssignmentViewModel get() {
    // Lookup order follows the constructor's parameter order: appState, dataStoreManager, context,
    // userService, groupService.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), userServiceProvider.get(), groupServiceProvider.get());
  }

  public static AssignmentViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider, Provider<GroupService> groupServiceProvider) {
    return new AssignmentViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, userServiceProvider, groupServiceProvider);
  }

  /**
   * Takes ready dependencies instead of providers and forwards them unchanged. Nothing here checks
   * for null.
   */
  public static AssignmentViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, UserService userService,
      GroupService groupService) {
    return new AssignmentViewModel(appState, dataStoreManager, context, userService, groupService);
  }
}
