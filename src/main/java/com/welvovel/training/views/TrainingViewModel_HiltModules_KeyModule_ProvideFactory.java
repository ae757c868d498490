/*
 * Provides the String that TrainingViewModel_HiltModules.KeyModule.provide() returns, as a Dagger
 * Factory. get() and the static provide() share the same null check, and create() always hands out
 * one shared instance.
 */
package com.welvovel.training.views;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrainingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TrainingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TrainingViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder class is initialised only on its first use, so the single instance is built
   * the first time create() reads it.
   */
  private static final class InstanceHolder {
    private static final TrainingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrainingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
