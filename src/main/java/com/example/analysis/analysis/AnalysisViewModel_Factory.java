/*
 * Builds AnalysisViewModel instances for dependency injection from seven providers, one per
 * constructor argument. The constructor and create() only store the providers, and no dependency
 * is fetched until get(). get() pulls one value from each provider and passes them to
 * newInstance(), so every get() call constructs a fresh view model. newInstance() can also be
 * called directly with ready-made arguments.
 */
package com.example.analysis.analysis;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutService;
import com.welvovel.features.common.domain.services.WorkoutSummaryService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalysisViewModel_Factory implements Factory<AnalysisViewModel> {
  /**
   * Providers are kept rather than values so each get() asks them anew; whether a provider returns
   * a shared or a new instance is decided by the provider, not here.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WorkoutSummaryService> workoutSummaryServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  public AnalysisViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<UserService> userServiceProvider, Provider<WorkoutService> workoutServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.workoutSummaryServiceProvider = workoutSummaryServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.workoutServiceProvider = workoutServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public AnalysisViewModel get() {
    // Providers are queried in constructor-parameter order: app state, datastore manager, context,
    // then the workout summary, user, workout and group services; a provider that throws stops
    // construction before the view model exists.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutSummaryServiceProvider.get(), userServiceProvider.get(), workoutServiceProvider.get(), groupServiceProvider.get());
  }

  public static AnalysisViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<UserService> userServiceProvider, Provider<WorkoutService> workoutServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    // Equivalent to the public constructor; the providers are not checked here, so a null provider
    // only fails with a NullPointerException when get() calls it.
    return new AnalysisViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutSummaryServiceProvider, userServiceProvider, workoutServiceProvider, groupServiceProvider);
  }

  public static AnalysisViewModel newInstance(AppState appState, DataStoreManager dataStoreManager,
      Context context, WorkoutSummaryService workoutSummaryService, UserService userService,
      WorkoutService workoutService, GroupService groupService) {
    // Argument order must match the AnalysisViewModel constructor.
    return new AnalysisViewModel(appState, dataStoreManager, context, workoutSummaryService, userService, workoutService, groupService);
  }
}
