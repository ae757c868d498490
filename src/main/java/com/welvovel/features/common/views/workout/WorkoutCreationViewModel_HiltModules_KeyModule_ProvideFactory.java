/*
 * Exposes the WorkoutCreationViewModel key string through a Factory whose get and provide both
 * return KeyModule.provide after a non-null check.
 */
package com.welvovel.features.common.views.workout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkoutCreationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static WorkoutCreationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(WorkoutCreationViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class defers creating the single instance until create is first called and relies
   * on class initialization for thread safety.
   */
  private static final class InstanceHolder {
    private static final WorkoutCreationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WorkoutCreationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
