/*
 * Registers TrainingViewModel with Dagger under a string key that equals its full class name.
 * BindsModule adds the view model to a Map<String, ViewModel>, and KeyModule adds the same string
 * to a Set<String>, so the two strings must stay identical.
 */
package com.welvovel.training.views;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TrainingViewModel_HiltModules {
  private TrainingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.training.views.TrainingViewModel")
    public abstract ViewModel binds(TrainingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {

      return "com.welvovel.training.views.TrainingViewModel";
    }
  }
}
