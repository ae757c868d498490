/*
 * Hooks HistoryDetailViewModel into Hilt's view-model map: BindsModule binds the injected instance
 * as a ViewModel under its fully qualified class name, and KeyModule adds that same name to a
 * string set.
 */
package com.welvovel.history.historyDetail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HistoryDetailViewModel_HiltModules {
  private HistoryDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key and the string returned by KeyModule.provide() must match exactly, so renaming
     * or moving the class means updating both.
     */
    @Binds
    @IntoMap
    @StringKey("com.welvovel.history.historyDetail.HistoryDetailViewModel")
    public abstract ViewModel binds(HistoryDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.welvovel.history.historyDetail.HistoryDetailViewModel";
    }
  }
}
