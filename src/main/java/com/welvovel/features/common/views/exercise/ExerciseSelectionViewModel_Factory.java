/*
 * Builds ExerciseSelectionViewModel objects for Dagger from five providers kept as fields, one
 * more than the modification view model's factory because it also takes an ExerciseTagService.
 * create() only stores the providers, and nothing is resolved until get() is called. Each get()
 * reads every provider once and forwards the values to newInstance, which invokes the view model's
 * constructor directly; since newInstance is public and static, it can also be called with already
 * built objects and no providers at all.
 */
package com.welvovel.features.common.views.exercise;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.ExerciseService;
import com.welvovel.features.common.domain.services.ExerciseTagService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExerciseSelectionViewModel_Factory implements Factory<ExerciseSelectionViewModel> {
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ExerciseService> exerciseServiceProvider;

  private final Provider<ExerciseTagService> exerciseTagServiceProvider;

  public ExerciseSelectionViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<ExerciseService> exerciseServiceProvider,
      Provider<ExerciseTagService> exerciseTagServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.exerciseServiceProvider = exerciseServiceProvider;
    this.exerciseTagServiceProvider = exerciseTagServiceProvider;
  }

  @Override
  public ExerciseSelectionViewModel get() {
    // Each call asks every provider again, so two view models built by this factory share an
    // object only if the provider returns the same one; the order of arguments follows
    // newInstance's parameters.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), exerciseServiceProvider.get(), exerciseTagServiceProvider.get());
  }

  public static ExerciseSelectionViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<ExerciseService> exerciseServiceProvider,
      Provider<ExerciseTagService> exerciseTagServiceProvider) {
    return new ExerciseSelectionViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, exerciseServiceProvider, exerciseTagServiceProvider);
  }

  public static ExerciseSelectionViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, ExerciseService exerciseService,
      ExerciseTagService exerciseTagService) {
    return new ExerciseSelectionViewModel(appState, dataStoreManager, context, exerciseService, exerciseTagService);
  }
}
