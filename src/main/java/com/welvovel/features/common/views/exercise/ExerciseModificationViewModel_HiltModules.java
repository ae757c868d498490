/*
 * Registers ExerciseModificationViewModel with Dagger in two ways, both keyed by its fully
 * qualified class name. BindsModule adds the injected view model to a map of ViewModel bindings
 * under that string, and KeyModule adds the same string to a set of keys.
 */
package com.welvovel.features.common.views.exercise;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ExerciseModificationViewModel_HiltModules {
  private ExerciseModificationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.exercise.ExerciseModificationViewModel")
    public abstract ViewModel binds(ExerciseModificationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Kept identical to the StringKey on binds above so the set entry and the map entry name the
      // same view model.
      return "com.welvovel.features.common.views.exercise.ExerciseModificationViewModel";
    }
  }
}
