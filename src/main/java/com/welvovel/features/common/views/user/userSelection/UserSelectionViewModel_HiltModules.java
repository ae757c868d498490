/*
 * Registers UserSelectionViewModel with the injection graph through two modules: one binds it into
 * a string-keyed ViewModel map, and the other adds the same class-name string to a set.
 */
package com.welvovel.features.common.views.user.userSelection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class UserSelectionViewModel_HiltModules {
  private UserSelectionViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must match the string returned by KeyModule.provide, or the two entries would
     * not name the same view model.
     */
    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.user.userSelection.UserSelectionViewModel")
    public abstract ViewModel binds(UserSelectionViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.welvovel.features.common.views.user.userSelection.UserSelectionViewModel";
    }
  }
}
