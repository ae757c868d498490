/*
 * Supplies the GroupSelectionViewModel key string to Dagger as a Factory. create() returns one
 * shared instance, made when the private holder class is first initialised, and get() and
 * provide() both return KeyModule.provide() after Dagger's null check.
 */
package com.welvovel.features.common.views.group.groupSelection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupSelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static GroupSelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(GroupSelectionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final GroupSelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GroupSelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
