/*
 * Exposes the ScheduleSelectionViewModel key string to Dagger as a Factory<String>. get()
 * delegates to the static provide(), which calls KeyModule.provide() and rejects a null return
 * through checkNotNullFromProvides.
 */
package com.welvovel.features.common.views.schedule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScheduleSelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ScheduleSelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the single instance from InstanceHolder. It is created lazily on first access, and
    // because the factory is stateless, one instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ScheduleSelectionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ScheduleSelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScheduleSelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
