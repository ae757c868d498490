/*
 * Registers ExerciseSelectionViewModel with Dagger under its fully qualified class name.
 * BindsModule binds the injected view model into a map of ViewModel instances keyed by that
 * string, while KeyModule contributes the same string to a set of keys.
 */
package com.welvovel.features.common.views.exercise;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ExerciseSelectionViewModel_HiltModules {
  private ExerciseSelectionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel")
    public abstract ViewModel binds(ExerciseSelectionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey on binds above.
      return "com.welvovel.features.common.views.exercise.ExerciseSelectionViewModel";
    }
  }
}
