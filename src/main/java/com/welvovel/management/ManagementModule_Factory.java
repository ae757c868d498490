/*
 * Supplies ManagementModule to Dagger: get delegates to newInstance, which builds a new module on
 * each call, while create returns one shared stateless factory.
 */
package com.welvovel.management;

import dagger.internal.Factory;

/**
 * A {@link Factory} for {@link ManagementModule}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ManagementModule_Factory implements Factory<ManagementModule> {
  @Override
  public ManagementModule get() {
    return newInstance();
  }

  public static ManagementModule_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ManagementModule newInstance() {
    return new ManagementModule();
  }

  // The holder class defers building the shared factory until create first runs, and class
  // initialisation builds it once.
  private static final class InstanceHolder {
    private static final ManagementModule_Factory INSTANCE = new ManagementModule_Factory();
  }
}
