/*
 * Puts the CoachCalculationWorker assisted factory into a map keyed by the worker's fully
 * qualified class name. A string-keyed lookup can then find the factory for that worker class.
 */
package com.welvovel.features.common.domain.coach;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@SuppressWarnings("unchecked")
public interface CoachCalculationWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.welvovel.features.common.domain.coach.CoachCalculationWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      CoachCalculationWorker_AssistedFactory factory);
}
