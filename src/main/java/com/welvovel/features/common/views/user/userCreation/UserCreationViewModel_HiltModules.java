/*
 * Registers UserCreationViewModel through two Dagger multibinding modules. BindsModule maps the
 * fully qualified class name to the view model as a ViewModel. KeyModule adds that same name to a
 * set of strings. Both literals must match each other and the class's actual package and name.
 */
package com.welvovel.features.common.views.user.userCreation;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class UserCreationViewModel_HiltModules {
  private UserCreationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Has no body because Dagger supplies the UserCreationViewModel it can already construct,
     * typed as ViewModel, under the string key.
     */
    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.user.userCreation.UserCreationViewModel")
    public abstract ViewModel binds(UserCreationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.welvovel.features.common.views.user.userCreation.UserCreationViewModel";
    }
  }
}
