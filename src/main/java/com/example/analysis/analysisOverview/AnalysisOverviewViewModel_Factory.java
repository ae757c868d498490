/*
 * Builds AnalysisOverviewViewModel instances for Dagger and Hilt from seven dependency providers.
 * The constructor and create only store the providers. Only get pulls a value from each provider
 * and passes the values to newInstance, which calls the view model constructor. Because
 * newInstance is static, a caller that already holds the seven dependencies can build the view
 * model without a factory or providers.
 */
package com.example.analysis.analysisOverview;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.ExerciseService;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutSummaryService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalysisOverviewViewModel_Factory implements Factory<AnalysisOverviewViewModel> {
  /**
   * Providers are kept instead of resolved values, so every dependency is looked up when get runs,
   * not when the factory is built.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WorkoutSummaryService> workoutSummaryServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<ExerciseService> exerciseServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  public AnalysisOverviewViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<UserService> userServiceProvider, Provider<ExerciseService> exerciseServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.workoutSummaryServiceProvider = workoutSummaryServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.exerciseServiceProvider = exerciseServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public AnalysisOverviewViewModel get() {
    // Each call asks every provider again and constructs a new view model. Arguments are passed by
    // position, so their order must match the newInstance and constructor parameter order.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutSummaryServiceProvider.get(), userServiceProvider.get(), exerciseServiceProvider.get(), groupServiceProvider.get());
  }

  /**
   * Equivalent to calling the constructor: a new factory is allocated on each call, unlike the
   * shared holder instance used by the parameterless factories.
   */
  public static AnalysisOverviewViewModel_Factory create(
      Provider<AppState> appStateProvider, Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<Context> contextProvider,
      Provider<WorkoutSummaryService> workoutSummaryServiceProvider,
      Provider<UserService> userServiceProvider, Provider<ExerciseService> exerciseServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    return new AnalysisOverviewViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutSummaryServiceProvider, userServiceProvider, exerciseServiceProvider, groupServiceProvider);
  }

  public static AnalysisOverviewViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context,
      WorkoutSummaryService workoutSummaryService, UserService userService,
      ExerciseService exerciseService, GroupService groupService) {
    return new AnalysisOverviewViewModel(appState, dataStoreManager, context, workoutSummaryService, userService, exerciseService, groupService);
  }
}
