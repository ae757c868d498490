/*
 * Supplies ExportModule objects: get() and newInstance() build a new module on every call, while
 * create() returns one factory shared through the lazily loaded InstanceHolder.
 */
package com.welvovel.export;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ExportModule_Factory implements Factory<ExportModule> {
  @Override
  public ExportModule get() {
    return newInstance();
  }

  public static ExportModule_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ExportModule newInstance() {
    return new ExportModule();
  }

  private static final class InstanceHolder {
    private static final ExportModule_Factory INSTANCE = new ExportModule_Factory();
  }
}
