/*
 * Dagger factory for a second ServerAPI binding, built by ServerApiModule.provideServerApiVapor
 * from the same DataStoreManager and NetworkManager inputs that the provideServerApi factory uses.
 * Each get resolves both providers again and calls the module method again. A null from the module
 * makes checkNotNullFromProvides throw.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.util.NetworkManager;
import com.welvovel.core.datastore.DataStoreManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces the same ServerAPI type as ServerApiModule_ProvideServerApiFactory. The two bindings
 * differ only in which module method they call.
 */
public final class ServerApiModule_ProvideServerApiVaporFactory implements Factory<ServerAPI> {
  private final ServerApiModule module;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public ServerApiModule_ProvideServerApiVaporFactory(ServerApiModule module,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<NetworkManager> networkManagerProvider) {
    this.module = module;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public ServerAPI get() {
    return provideServerApiVapor(module, dataStoreManagerProvider.get(), networkManagerProvider.get());
  }

  public static ServerApiModule_ProvideServerApiVaporFactory create(ServerApiModule module,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<NetworkManager> networkManagerProvider) {
    return new ServerApiModule_ProvideServerApiVaporFactory(module, dataStoreManagerProvider, networkManagerProvider);
  }

  public static ServerAPI provideServerApiVapor(ServerApiModule instance,
      DataStoreManager dataStoreManager, NetworkManager networkManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideServerApiVapor(dataStoreManager, networkManager));
  }
}
