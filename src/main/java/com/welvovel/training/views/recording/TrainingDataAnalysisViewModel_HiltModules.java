/*
 * Registers TrainingDataAnalysisViewModel with Dagger. BindsModule adds it to a Map<String,
 * ViewModel> keyed by its full class name, and KeyModule contributes the identical string to a
 * Set<String>. Renaming or moving the class means changing both strings together.
 */
package com.welvovel.training.views.recording;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TrainingDataAnalysisViewModel_HiltModules {
  private TrainingDataAnalysisViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.training.views.recording.TrainingDataAnalysisViewModel")
    public abstract ViewModel binds(TrainingDataAnalysisViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {

      return "com.welvovel.training.views.recording.TrainingDataAnalysisViewModel";
    }
  }
}
