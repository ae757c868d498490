/*
 * Registers AnalysisViewModel with Hilt: BindsModule puts it into the ViewModel map under its
 * fully qualified class name, and KeyModule adds that same name to a set of keys. Both literals
 * are the same string, so the key in the set matches the map key.
 */
package com.example.analysis.analysis;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AnalysisViewModel_HiltModules {
  private AnalysisViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.analysis.analysis.AnalysisViewModel")
    public abstract ViewModel binds(AnalysisViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.example.analysis.analysis.AnalysisViewModel";
    }
  }
}
