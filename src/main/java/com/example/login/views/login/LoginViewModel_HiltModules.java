/*
 * Registers LoginViewModel with Hilt. KeyModule puts the class's full name into a string set, and
 * BindsModule maps that same string to the view model, so the two strings must stay identical. The
 * private constructors block instantiation.
 */
package com.example.login.views.login;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LoginViewModel_HiltModules {
  private LoginViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    @Provides
    @IntoSet
    public static String provide() {
      return "com.example.login.views.login.LoginViewModel";
    }

    private KeyModule() {
    }
  }

  @Module
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.example.login.views.login.LoginViewModel")
    public abstract ViewModel binds(LoginViewModel vm);

    private BindsModule() {
    }
  }
}
