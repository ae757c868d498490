/*
 * Creates WorkoutCreationViewModel objects from five providers: app state, data store manager,
 * context, workout service and coach module. The factory stores the providers when it is built
 * through the constructor or create. Each get call resolves all five and hands them to
 * newInstance, producing a fresh view model every time.
 */
package com.welvovel.features.common.views.workout;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.coach.CoachModule;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.WorkoutService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkoutCreationViewModel_Factory implements Factory<WorkoutCreationViewModel> {
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<CoachModule> coachModuleProvider;

  public WorkoutCreationViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutService> workoutServiceProvider,
      Provider<CoachModule> coachModuleProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.workoutServiceProvider = workoutServiceProvider;
    this.coachModuleProvider = coachModuleProvider;
  }

  @Override
  public WorkoutCreationViewModel get() {
    // Each provider is asked once per call, in constructor parameter order, so an exception from
    // any provider stops construction before the view model exists.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutServiceProvider.get(), coachModuleProvider.get());
  }

  /**
   * Static counterpart of the constructor; it only wraps the given providers and resolves none of
   * them.
   */
  public static WorkoutCreationViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutService> workoutServiceProvider,
      Provider<CoachModule> coachModuleProvider) {
    return new WorkoutCreationViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutServiceProvider, coachModuleProvider);
  }

  /**
   * Bypasses the providers for callers that already hold the dependencies.
   */
  public static WorkoutCreationViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, WorkoutService workoutService,
      CoachModule coachModule) {
    return new WorkoutCreationViewModel(appState, dataStoreManager, context, workoutService, coachModule);
  }
}
