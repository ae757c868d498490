package com.example.core.serverapi;

import com.example.core.serverapi.util.NetworkManager;
import com.welvovel.core.datastore.DataStoreManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the ServerAPI built by ServerApiModule.provideServerApi, which needs a
 * DataStoreManager and a NetworkManager. get resolves both providers on every call, the data store
 * first, and passes them to the static provideServerApi. A null from the module fails in
 * checkNotNullFromProvides. Callers that already hold both dependencies can use the static method
 * and skip the providers.
 */
public final class ServerApiModule_ProvideServerApiFactory implements Factory<ServerAPI> {
  private final ServerApiModule module;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<NetworkManager> networkManagerProvider;

  public ServerApiModule_ProvideServerApiFactory(ServerApiModule module,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<NetworkManager> networkManagerProvider) {
    this.module = module;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public ServerAPI get() {
    return provideServerApi(module, dataStoreManagerProvider.get(), networkManagerProvider.get());
  }

  public static ServerApiModule_ProvideServerApiFactory create(ServerApiModule module,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<NetworkManager> networkManagerProvider) {
    return new ServerApiModule_ProvideServerApiFactory(module, dataStoreManagerProvider, networkManagerProvider);
  }

  /**
   * The module is passed explicitly because provideServerApi is called on a ServerApiModule
   * instance.
   */
  public static ServerAPI provideServerApi(ServerApiModule instance,
      DataStoreManager dataStoreManager, NetworkManager networkManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideServerApi(dataStoreManager, networkManager));
  }
}
