/*
 * Registers ManagementViewModel with Hilt under its fully qualified class name. BindsModule puts
 * the instance into a string-keyed ViewModel map, and KeyModule adds the same name to a set of
 * keys.
 */
package com.welvovel.management;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ManagementViewModel_HiltModules {
  private ManagementViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.management.ManagementViewModel")
    public abstract ViewModel binds(ManagementViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Same string as the StringKey above, so the key set and the map agree.
      return "com.welvovel.management.ManagementViewModel";
    }
  }
}
