/*
 * Supplies LockScreenModule objects: get() and newInstance() build a new module on every call,
 * while create() returns one factory shared through the lazily loaded InstanceHolder.
 */
package com.welvovel.feature.lockscreen;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LockScreenModule_Factory implements Factory<LockScreenModule> {
  @Override
  public LockScreenModule get() {
    return newInstance();
  }

  public static LockScreenModule_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LockScreenModule newInstance() {
    return new LockScreenModule();
  }

  private static final class InstanceHolder {
    private static final LockScreenModule_Factory INSTANCE = new LockScreenModule_Factory();
  }
}
