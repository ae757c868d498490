/*
 * Supplies TrainingModule to Dagger: get delegates to newInstance, which builds a new module on
 * each call, while create returns one shared stateless factory.
 */
package com.welvovel.training;

import dagger.internal.Factory;

/**
 * A {@link Factory} for {@link TrainingModule}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TrainingModule_Factory implements Factory<TrainingModule> {
  @Override
  public TrainingModule get() {
    return newInstance();
  }

  public static TrainingModule_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TrainingModule newInstance() {
    return new TrainingModule();
  }

  // Class initialisation builds this shared factory once, on the first call to create.
  private static final class InstanceHolder {
    private static final TrainingModule_Factory INSTANCE = new TrainingModule_Factory();
  }
}
