/*
 * Builds ExerciseModificationViewModel objects for Dagger from four providers stored as fields.
 * The static create method only wraps the providers, so none of them is asked for a value until
 * get() runs. Each get() call reads every provider once, in constructor order, and passes the
 * results to newInstance, which calls the view model's constructor directly.
 */
package com.welvovel.features.common.views.exercise;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.ExerciseService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExerciseModificationViewModel_Factory implements Factory<ExerciseModificationViewModel> {
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ExerciseService> exerciseServiceProvider;

  public ExerciseModificationViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<ExerciseService> exerciseServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.exerciseServiceProvider = exerciseServiceProvider;
  }

  @Override
  public ExerciseModificationViewModel get() {
    // The providers are read on every call rather than once in the constructor, so each new view
    // model gets whatever each provider yields at that moment; the argument order here must match
    // the parameter order of newInstance.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), exerciseServiceProvider.get());
  }

  public static ExerciseModificationViewModel_Factory create(
      Provider<AppState> appStateProvider, Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<Context> contextProvider, Provider<ExerciseService> exerciseServiceProvider) {
    return new ExerciseModificationViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, exerciseServiceProvider);
  }

  public static ExerciseModificationViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, ExerciseService exerciseService) {
    return new ExerciseModificationViewModel(appState, dataStoreManager, context, exerciseService);
  }
}
