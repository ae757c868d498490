/*
 * Dagger factory for the class-name string that KeyModule.provide adds to the key set. get and
 * provide both delegate to KeyModule.provide, and checkNotNullFromProvides throws if that returns
 * null. The factory holds no state, so create returns one shared instance.
 */
package com.example.analysis.analysisOverview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AnalysisOverviewViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AnalysisOverviewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AnalysisOverviewViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The shared instance is built only when create first touches this holder, relying on JVM lazy
   * class initialization instead of explicit locking.
   */
  private static final class InstanceHolder {
    private static final AnalysisOverviewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AnalysisOverviewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
