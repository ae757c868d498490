/*
 * Supplies the KeyModule string to Dagger as a Factory<String>. Both get() and the static
 * provide() read KeyModule.provide() and reject a null result through checkNotNullFromProvides.
 */
package com.welvovel.features.common.views.schedule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventCreationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EventCreationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the single lazily created instance held in InstanceHolder. The factory has no
    // fields, so every caller can share it.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EventCreationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EventCreationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EventCreationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
