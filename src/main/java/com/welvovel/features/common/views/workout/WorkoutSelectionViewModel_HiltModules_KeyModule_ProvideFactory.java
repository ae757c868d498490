/*
 * Provides the WorkoutSelectionViewModel key string as a Factory that forwards to
 * KeyModule.provide and fails if that returns null.
 */
package com.welvovel.features.common.views.workout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkoutSelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static WorkoutSelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Always hands back the same instance, built once when InstanceHolder is first initialized.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(WorkoutSelectionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final WorkoutSelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WorkoutSelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
