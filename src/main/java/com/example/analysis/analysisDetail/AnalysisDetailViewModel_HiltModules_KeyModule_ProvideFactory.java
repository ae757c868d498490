/*
 * Supplies the AnalysisDetailViewModel key string to Dagger through one shared factory created
 * lazily in InstanceHolder. provide() passes KeyModule.provide() through checkNotNullFromProvides,
 * which throws on null; the constant returned there is never null.
 */
package com.example.analysis.analysisDetail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalysisDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AnalysisDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AnalysisDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AnalysisDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AnalysisDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
