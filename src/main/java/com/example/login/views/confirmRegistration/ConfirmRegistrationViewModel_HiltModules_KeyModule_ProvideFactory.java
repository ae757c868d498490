/*
 * Supplies KeyModule's key string as a Factory. create hands out one shared instance, built on
 * first use through the nested holder class. Each get goes through provide, which fails on a null
 * from the module.
 */
package com.example.login.views.confirmRegistration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfirmRegistrationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ConfirmRegistrationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ConfirmRegistrationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final ConfirmRegistrationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConfirmRegistrationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
