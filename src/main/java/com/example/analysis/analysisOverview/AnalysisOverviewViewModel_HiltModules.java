/*
 * Registers AnalysisOverviewViewModel with Hilt through two Dagger modules. BindsModule places the
 * view model into a ViewModel map keyed by its fully qualified class name, and KeyModule adds that
 * same name to a set of strings. The two string literals must stay identical, or the key set and
 * the map entry will not line up.
 */
package com.example.analysis.analysisOverview;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AnalysisOverviewViewModel_HiltModules {
  private AnalysisOverviewViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.analysis.analysisOverview.AnalysisOverviewViewModel")
    public abstract ViewModel binds(AnalysisOverviewViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.example.analysis.analysisOverview.AnalysisOverviewViewModel";
    }
  }
}
