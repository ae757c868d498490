/*
 * Supplies HistoryDetailViewModel instances to Dagger from six providers: app state, data store
 * manager, an Android Context, and the account, workout session and session rep services. The
 * providers are stored at construction and resolved only inside get(), which passes the six
 * results to newInstance() and so to the view model's constructor. create() wraps the providers in
 * a new factory on every call.
 */
package com.welvovel.history.historyDetail;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.AccountService;
import com.welvovel.features.common.domain.services.WorkoutSessionRepService;
import com.welvovel.features.common.domain.services.WorkoutSessionService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HistoryDetailViewModel_Factory implements Factory<HistoryDetailViewModel> {
  /**
   * Stored as a Provider, so nothing resolves until get(); an unscoped binding may hand each get()
   * a different object.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider;

  public HistoryDetailViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.workoutSessionRepServiceProvider = workoutSessionRepServiceProvider;
  }

  @Override
  public HistoryDetailViewModel get() {
    // Order follows the constructor, with the context third and the account service fourth; all
    // six types differ, so a misordering fails to compile.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), accountServiceProvider.get(), workoutSessionServiceProvider.get(), workoutSessionRepServiceProvider.get());
  }

  public static HistoryDetailViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutSessionRepService> workoutSessionRepServiceProvider) {
    return new HistoryDetailViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, accountServiceProvider, workoutSessionServiceProvider, workoutSessionRepServiceProvider);
  }

  /**
   * Construction path that needs no providers; the caller supplies all six objects.
   */
  public static HistoryDetailViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, AccountService accountService,
      WorkoutSessionService workoutSessionService,
      WorkoutSessionRepService workoutSessionRepService) {
    return new HistoryDetailViewModel(appState, dataStoreManager, context, accountService, workoutSessionService, workoutSessionRepService);
  }
}
