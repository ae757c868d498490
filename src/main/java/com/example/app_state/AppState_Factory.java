/*
 * Stateless Dagger factory: each get builds a new AppState with its no-argument constructor, and
 * create returns one lazily initialized shared factory.
 */
package com.example.app_state;

import dagger.internal.Factory;

public final class AppState_Factory implements Factory<AppState> {
  @Override
  public AppState get() {
    return newInstance();
  }

  public static AppState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppState newInstance() {
    return new AppState();
  }

  private static final class InstanceHolder {
    private static final AppState_Factory INSTANCE = new AppState_Factory();
  }
}
