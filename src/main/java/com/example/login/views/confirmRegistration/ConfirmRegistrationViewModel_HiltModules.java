/*
 * Registers ConfirmRegistrationViewModel with Hilt in two nested modules. KeyModule adds the
 * class's full name to a string set. BindsModule puts the view model into a map under that same
 * string, so both strings must match exactly. Private constructors stop instances of the holder
 * and modules.
 */
package com.example.login.views.confirmRegistration;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ConfirmRegistrationViewModel_HiltModules {
  private ConfirmRegistrationViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    @Provides
    @IntoSet
    public static String provide() {
      return "com.example.login.views.confirmRegistration.ConfirmRegistrationViewModel";
    }

    private KeyModule() {
    }
  }

  @Module
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.example.login.views.confirmRegistration.ConfirmRegistrationViewModel")
    public abstract ViewModel binds(ConfirmRegistrationViewModel vm);

    private BindsModule() {
    }
  }
}
