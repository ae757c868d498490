/*
 * Registers MainActivityViewModel with Hilt: KeyModule adds its class name to a string set, and
 * BindsModule maps that name to the view model.
 */
package com.welvovel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainActivityViewModel_HiltModules {
  private MainActivityViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the @StringKey value in BindsModule so both entries name the same view model.
      return "com.welvovel.MainActivityViewModel";
    }

    private KeyModule() {
    }
  }

  @Module
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.welvovel.MainActivityViewModel")
    public abstract ViewModel binds(MainActivityViewModel vm);

    private BindsModule() {
    }
  }
}
