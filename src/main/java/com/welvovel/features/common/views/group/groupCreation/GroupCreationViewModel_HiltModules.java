/*
 * Registers GroupCreationViewModel with Dagger under its fully qualified class name: BindsModule
 * places the injected view model in a map of ViewModel bindings keyed by that name, and KeyModule
 * adds the same name to a set of keys.
 */
package com.welvovel.features.common.views.group.groupCreation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class GroupCreationViewModel_HiltModules {
  private GroupCreationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.group.groupCreation.GroupCreationViewModel")
    public abstract ViewModel binds(GroupCreationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Kept equal to the StringKey in BindsModule.
      return "com.welvovel.features.common.views.group.groupCreation.GroupCreationViewModel";
    }
  }
}
