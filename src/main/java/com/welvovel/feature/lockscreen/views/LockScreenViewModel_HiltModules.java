/*
 * Registers LockScreenViewModel with Hilt through two Dagger modules. KeyModule adds the class
 * name string to a set, and BindsModule maps the same string key to the view model. Both strings
 * must stay identical so the key set and the map refer to the same entry.
 */
package com.welvovel.feature.lockscreen.views;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LockScreenViewModel_HiltModules {
  /**
   * The private constructor keeps this class a holder for the nested modules only.
   */
  private LockScreenViewModel_HiltModules() {
  }

  @dagger.Module
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava"
  })
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.welvovel.feature.lockscreen.views.LockScreenViewModel";
    }
  }

  @dagger.Module
  @SuppressWarnings({
      "unchecked",
      "rawtypes",
      "KotlinInternal",
      "KotlinInternalInJava"
  })
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.feature.lockscreen.views.LockScreenViewModel")
    public abstract ViewModel binds(LockScreenViewModel vm);
  }
}
