/*
 * Exposes KeyModule's key string as a Dagger Factory. create() always returns one shared instance,
 * built when the nested holder class is first initialised, and both get() and provide() end in
 * KeyModule.provide(), with Dagger's null check rejecting a null result.
 */
package com.welvovel.features.common.views.exercise;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ExerciseModificationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ExerciseModificationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ExerciseModificationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ExerciseModificationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ExerciseModificationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
