/*
 * Provides the ManagementViewModel key string to Dagger by calling KeyModule.provide through a
 * null check. The factory holds no state, so create hands out one shared instance from
 * InstanceHolder, and get just forwards to the static provide.
 */
package com.welvovel.management;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for providing {@link ViewModels} {@link Map} keys in Hilt.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ManagementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ManagementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if KeyModule.provide ever returns null.
    return Preconditions.checkNotNullFromProvides(ManagementViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ManagementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ManagementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
