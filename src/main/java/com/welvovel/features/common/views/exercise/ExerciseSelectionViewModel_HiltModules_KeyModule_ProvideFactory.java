/*
 * Provides the ExerciseSelectionViewModel key string to Dagger as a Factory. create() returns a
 * single shared instance, created on first use of the private holder class, and get() and
 * provide() both return KeyModule.provide() after Dagger's null check.
 */
package com.welvovel.features.common.views.exercise;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExerciseSelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ExerciseSelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ExerciseSelectionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ExerciseSelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExerciseSelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
