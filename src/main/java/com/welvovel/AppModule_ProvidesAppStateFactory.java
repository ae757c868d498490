/*
 * Lets Dagger obtain AppState: get delegates to the static providesAppState, which calls the
 * wrapped AppModule on every request and keeps nothing cached.
 */
package com.welvovel;

import com.example.app_state.AppState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesAppStateFactory implements Factory<AppState> {
  private final AppModule module;

  public AppModule_ProvidesAppStateFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppState get() {
    return providesAppState(module);
  }

  public static AppModule_ProvidesAppStateFactory create(AppModule module) {
    return new AppModule_ProvidesAppStateFactory(module);
  }

  public static AppState providesAppState(AppModule instance) {
    // A null result from the module throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesAppState());
  }
}
