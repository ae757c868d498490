/*
 * Supplies the AssignmentViewModel key string as a Dagger factory backed by one shared instance.
 */
package com.welvovel.features.common.views.assignment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssignmentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AssignmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if KeyModule.provide() returns null, so consumers never
    // receive a null key.
    return Preconditions.checkNotNullFromProvides(AssignmentViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class delays creating the shared instance until create() first touches it.
   */
  private static final class InstanceHolder {
    private static final AssignmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AssignmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
