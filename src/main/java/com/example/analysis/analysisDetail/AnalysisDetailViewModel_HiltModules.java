/*
 * Registers AnalysisDetailViewModel with Hilt: BindsModule maps it into the ViewModel map keyed by
 * its fully qualified class name, and KeyModule contributes that same name to a string set. Both
 * literals are the same string, so the set entry matches the map key.
 */
package com.example.analysis.analysisDetail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AnalysisDetailViewModel_HiltModules {
  private AnalysisDetailViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.example.analysis.analysisDetail.AnalysisDetailViewModel")
    public abstract ViewModel binds(AnalysisDetailViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.example.analysis.analysisDetail.AnalysisDetailViewModel";
    }
  }
}
