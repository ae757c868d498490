/*
 * Supplies the String from GroupCreationViewModel_HiltModules.KeyModule.provide, and
 * Preconditions.checkNotNullFromProvides throws if that value is null. The factory holds no state,
 * so create returns one shared instance that InstanceHolder builds on first use.
 */
package com.welvovel.features.common.views.group.groupCreation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupCreationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static GroupCreationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(GroupCreationViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final GroupCreationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupCreationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
