/*
 * Registers RecordingViewModel with Dagger. BindsModule puts the view model into a Map<String,
 * ViewModel> under its full class name, and KeyModule adds that same string to a Set<String>. The
 * map key and the set entry must therefore match exactly.
 */
package com.welvovel.training.views.recording;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RecordingViewModel_HiltModules {
  private RecordingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.welvovel.training.views.recording.RecordingViewModel")
    public abstract ViewModel binds(RecordingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {

      return "com.welvovel.training.views.recording.RecordingViewModel";
    }
  }
}
