/*
 * Supplies the RecordingViewModel key string to Dagger as a Factory<String>. Both get() and the
 * static provide() return the string from RecordingViewModel_HiltModules.KeyModule after a
 * non-null check. create() always returns one shared instance, kept in a nested holder class that
 * the JVM initializes once, on first use.
 */
package com.welvovel.training.views.recording;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RecordingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RecordingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RecordingViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final RecordingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RecordingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
