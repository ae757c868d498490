/*
 * Builds TrainingDataAnalysisViewModel objects for Dagger from five providers: app state, the data
 * store manager, a Context, the workout session service and the account service. The constructor
 * and create() only record the providers. Each get() resolves all five and passes them to
 * newInstance, which calls the view model constructor. No instance is cached, so every get()
 * yields a new TrainingDataAnalysisViewModel.
 */
package com.welvovel.training.views.recording;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.AccountService;
import com.welvovel.features.common.domain.services.WorkoutSessionService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrainingDataAnalysisViewModel_Factory implements Factory<TrainingDataAnalysisViewModel> {
  /**
   * Holding providers instead of values defers each lookup until get() runs. The factory can
   * therefore exist before any of its dependencies are created.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  public TrainingDataAnalysisViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<AccountService> accountServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public TrainingDataAnalysisViewModel get() {
    // Queries each provider once per call, in the constructor's parameter order. Because the five
    // types differ, a reordering would not compile. An exception from any provider aborts the call
    // before a view model is created.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutSessionServiceProvider.get(), accountServiceProvider.get());
  }

  public static TrainingDataAnalysisViewModel_Factory create(
      Provider<AppState> appStateProvider, Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<Context> contextProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<AccountService> accountServiceProvider) {
    return new TrainingDataAnalysisViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutSessionServiceProvider, accountServiceProvider);
  }

  /**
   * Builds the view model directly from resolved dependencies. It bypasses the providers entirely
   * and creates a new object on every call.
   */
  public static TrainingDataAnalysisViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context,
      WorkoutSessionService workoutSessionService, AccountService accountService) {
    return new TrainingDataAnalysisViewModel(appState, dataStoreManager, context, workoutSessionService, accountService);
  }
}
