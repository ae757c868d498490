/*
 * Provides the UserCreationViewModel key string to Dagger as a Factory<String>. get() and the
 * static provide() both return KeyModule.provide() after checkNotNullFromProvides has rejected a
 * null value.
 */
package com.welvovel.features.common.views.user.userCreation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserCreationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static UserCreationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Hands out the single instance kept in InstanceHolder. The instance is created lazily, and
    // because the factory holds no fields, all callers can reuse it.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(UserCreationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final UserCreationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new UserCreationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
