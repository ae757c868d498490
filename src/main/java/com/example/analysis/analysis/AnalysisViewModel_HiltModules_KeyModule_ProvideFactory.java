/*
 * Supplies the AnalysisViewModel key string to Dagger through one shared factory created lazily in
 * InstanceHolder. provide() wraps KeyModule.provide() in checkNotNullFromProvides, which throws on
 * null; the constant string returned there is never null.
 */
package com.example.analysis.analysis;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalysisViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AnalysisViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AnalysisViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AnalysisViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AnalysisViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
