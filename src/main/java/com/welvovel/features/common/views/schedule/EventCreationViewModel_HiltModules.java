/*
 * Registers EventCreationViewModel through two Dagger multibinding modules. BindsModule adds the
 * view model to a map of ViewModel keyed by its fully qualified class name, and KeyModule adds
 * that same name to a set of strings. The two literals must stay identical to each other and to
 * the class name.
 */
package com.welvovel.features.common.views.schedule;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EventCreationViewModel_HiltModules {
  private EventCreationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Needs no body because Dagger already knows how to build an EventCreationViewModel and just
     * exposes it as a ViewModel map entry.
     */
    @Binds
    @IntoMap
    @StringKey("com.welvovel.features.common.views.schedule.EventCreationViewModel")
    public abstract ViewModel binds(EventCreationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.welvovel.features.common.views.schedule.EventCreationViewModel";
    }
  }
}
