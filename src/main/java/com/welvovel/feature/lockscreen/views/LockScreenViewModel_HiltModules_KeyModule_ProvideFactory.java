/*
 * A Factory<String> whose get and static provide both return the key from
 * LockScreenViewModel_HiltModules.KeyModule.provide(), with a not-null check on it; create always
 * hands out one shared instance.
 */
package com.welvovel.feature.lockscreen.views;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LockScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static LockScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(LockScreenViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * Built when InstanceHolder is first loaded, on the first create call.
     */
    private static final LockScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LockScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
