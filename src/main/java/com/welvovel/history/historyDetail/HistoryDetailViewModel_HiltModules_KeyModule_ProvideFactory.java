/*
 * Wraps KeyModule.provide() as a Dagger factory for the view model's key string; create() hands
 * out a single shared instance held by InstanceHolder.
 */
package com.welvovel.history.historyDetail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HistoryDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static HistoryDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if provide() ever returns null, since a value from a
    // @Provides method must not be null here.
    return Preconditions.checkNotNullFromProvides(HistoryDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final HistoryDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new HistoryDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
