/*
 * Registers AssignmentViewModel with Hilt. BindsModule puts the view model into the ViewModel map
 * under its class-name key, and KeyModule adds the same key to a string set. The two strings must
 * match exactly.
 */
package com.welvovel.features.common.views.assignment;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AssignmentViewModel_HiltModules {
  /**
   * The outer class only groups the two modules and is never instantiated.
   */
  private AssignmentViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.assignment.AssignmentViewModel")
    public abstract ViewModel binds(AssignmentViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.welvovel.features.common.views.assignment.AssignmentViewModel";
    }
  }
}
