/*
 * Registers WorkoutCreationViewModel for injection: BindsModule places it in a ViewModel map keyed
 * by its class name, and KeyModule adds that same name to a string set.
 */
package com.welvovel.features.common.views.workout;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class WorkoutCreationViewModel_HiltModules {
  private WorkoutCreationViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.workout.WorkoutCreationViewModel")
    public abstract ViewModel binds(WorkoutCreationViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned string must stay identical to the StringKey on binds, so both collections name
     * the same view model.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.welvovel.features.common.views.workout.WorkoutCreationViewModel";
    }
  }
}
