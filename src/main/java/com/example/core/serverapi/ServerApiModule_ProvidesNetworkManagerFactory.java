/*
 * Dagger factory that supplies a NetworkManager by passing a Context to
 * ServerApiModule.providesNetworkManager. get resolves the Context and calls the module method on
 * every request, and a null result makes checkNotNullFromProvides throw.
 */
package com.example.core.serverapi;

import android.content.Context;

import com.example.core.serverapi.util.NetworkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServerApiModule_ProvidesNetworkManagerFactory implements Factory<NetworkManager> {
  private final ServerApiModule module;

  private final Provider<Context> contextProvider;

  public ServerApiModule_ProvidesNetworkManagerFactory(ServerApiModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkManager get() {
    // The Context is taken from its provider just before the module builds the NetworkManager, not
    // when the factory is constructed.
    return providesNetworkManager(module, contextProvider.get());
  }

  public static ServerApiModule_ProvidesNetworkManagerFactory create(ServerApiModule module,
      Provider<Context> contextProvider) {
    return new ServerApiModule_ProvidesNetworkManagerFactory(module, contextProvider);
  }

  public static NetworkManager providesNetworkManager(ServerApiModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providesNetworkManager(context));
  }
}
