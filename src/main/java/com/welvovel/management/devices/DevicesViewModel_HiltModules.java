/*
 * Registers DevicesViewModel with Hilt under its fully qualified class name. BindsModule puts the
 * instance into a string-keyed ViewModel map, and KeyModule adds the same name to the set of keys.
 */
package com.welvovel.management.devices;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class DevicesViewModel_HiltModules {
  private DevicesViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.management.devices.DevicesViewModel")
    public abstract ViewModel binds(DevicesViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Same string as the StringKey above, so the key set and the map agree.
      return "com.welvovel.management.devices.DevicesViewModel";
    }
  }
}
