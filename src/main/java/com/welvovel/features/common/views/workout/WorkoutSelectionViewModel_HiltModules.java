/*
 * Wires WorkoutSelectionViewModel into the injection graph by mapping its class name to the view
 * model in a ViewModel map and adding that name to a string set.
 */
package com.welvovel.features.common.views.workout;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class WorkoutSelectionViewModel_HiltModules {
  private WorkoutSelectionViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the concrete view model as a ViewModel under its fully qualified class name; KeyModule
     * must return the same text.
     */
    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.workout.WorkoutSelectionViewModel")
    public abstract ViewModel binds(WorkoutSelectionViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.welvovel.features.common.views.workout.WorkoutSelectionViewModel";
    }
  }
}
