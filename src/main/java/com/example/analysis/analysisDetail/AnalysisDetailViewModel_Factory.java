/*
 * Builds AnalysisDetailViewModel instances for dependency injection from six providers, one per
 * constructor argument. The constructor and create() only store the providers. get() fetches one
 * value from each and hands them to newInstance(), so each get() produces a new view model, while
 * the providers decide whether the dependencies themselves are shared. newInstance() also works
 * with directly supplied arguments.
 */
package com.example.analysis.analysisDetail;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.AccountService;
import com.welvovel.features.common.domain.services.WorkoutSessionService;
import com.welvovel.features.common.domain.services.WorkoutSummaryService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalysisDetailViewModel_Factory implements Factory<AnalysisDetailViewModel> {
  /**
   * Held as providers so lookup is deferred until get(); nothing is resolved at construction.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<WorkoutSummaryService> workoutSummaryServiceProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  public AnalysisDetailViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.workoutSummaryServiceProvider = workoutSummaryServiceProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
  }

  @Override
  public AnalysisDetailViewModel get() {
    // Values are fetched in constructor-parameter order: app state, datastore manager, context,
    // then the account, workout summary and workout session services; an exception from any
    // provider aborts before the view model is built.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), accountServiceProvider.get(), workoutSummaryServiceProvider.get(), workoutSessionServiceProvider.get());
  }

  public static AnalysisDetailViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider) {
    // Same as calling the constructor; a null provider is stored as is and only fails with a
    // NullPointerException when get() reaches it.
    return new AnalysisDetailViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, accountServiceProvider, workoutSummaryServiceProvider, workoutSessionServiceProvider);
  }

  public static AnalysisDetailViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, AccountService accountService,
      WorkoutSummaryService workoutSummaryService,
      WorkoutSessionService workoutSessionService) {
    return new AnalysisDetailViewModel(appState, dataStoreManager, context, accountService, workoutSummaryService, workoutSessionService);
  }
}
