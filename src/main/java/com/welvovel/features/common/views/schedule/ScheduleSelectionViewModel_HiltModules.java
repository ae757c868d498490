/*
 * Registers ScheduleSelectionViewModel through two Dagger multibinding modules. BindsModule places
 * the view model in a ViewModel map under its fully qualified class name. KeyModule contributes
 * the same name to a string set. Renaming or moving the class requires updating both literals
 * together.
 */
package com.welvovel.features.common.views.schedule;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ScheduleSelectionViewModel_HiltModules {
  private ScheduleSelectionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body. Dagger binds the ScheduleSelectionViewModel it already builds into
     * the map as a plain ViewModel.
     */
    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.schedule.ScheduleSelectionViewModel")
    public abstract ViewModel binds(ScheduleSelectionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.welvovel.features.common.views.schedule.ScheduleSelectionViewModel";
    }
  }
}
