/*
 * Registers GroupSelectionViewModel with Dagger by its fully qualified class name. BindsModule
 * binds the injected view model into a map of ViewModel entries under that name, and KeyModule
 * contributes the same name to a set of keys.
 */
package com.welvovel.features.common.views.group.groupSelection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GroupSelectionViewModel_HiltModules {
  private GroupSelectionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.group.groupSelection.GroupSelectionViewModel")
    public abstract ViewModel binds(GroupSelectionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay equal to the StringKey on binds above so both registrations name the same entry.
      return "com.welvovel.features.common.views.group.groupSelection.GroupSelectionViewModel";
    }
  }
}
