/*
 * Supplies JwtService objects built from an Android Context, which is taken from the provider
 * afresh on every get().
 */
package com.welvovel.features.common.domain.services;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JwtService_Factory implements Factory<JwtService> {
  private final Provider<Context> contextProvider;

  public JwtService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public JwtService get() {
    // Which Context arrives here is decided by the provider's binding, not by this factory.
    return newInstance(contextProvider.get());
  }

  public static JwtService_Factory create(Provider<Context> contextProvider) {
    return new JwtService_Factory(contextProvider);
  }

  public static JwtService newInstance(Context context) {
    return new JwtService(context);
  }
}
