/*
 * Exposes the TrainingDataAnalysisViewModel key string as a Dagger Factory<String>. create()
 * always returns one shared instance from a nested holder class, and get() delegates to provide().
 */
package com.welvovel.training.views.recording;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrainingDataAnalysisViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TrainingDataAnalysisViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws on a null value. KeyModule returns a string literal, so here
    // the check always passes and the string is returned as is.
    return Preconditions.checkNotNullFromProvides(TrainingDataAnalysisViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final TrainingDataAnalysisViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrainingDataAnalysisViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
