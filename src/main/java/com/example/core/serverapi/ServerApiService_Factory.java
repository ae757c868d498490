/*
 * Builds ServerApiService objects for Dagger from four providers: two ServerAPI bindings, a
 * RestResponseHandler and a DataStoreManager. get() pulls a value from each provider at call time
 * and passes them to newInstance, which calls the constructor directly. create() is the static
 * entry point used to build the factory itself.
 */
package com.example.core.serverapi;

import com.welvovel.core.datastore.DataStoreManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerApiService_Factory implements Factory<ServerApiService> {
  private final Provider<ServerAPI> serverAPIProvider;

  // Both ServerAPI providers share one type. Swapping serverAPIProvider and serverApiVaporProvider
  // would still compile but would wire the service to the wrong instance.
  private final Provider<ServerAPI> serverApiVaporProvider;

  private final Provider<RestResponseHandler> restResponseHandlerProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public ServerApiService_Factory(Provider<ServerAPI> serverAPIProvider,
      Provider<ServerAPI> serverApiVaporProvider,
      Provider<RestResponseHandler> restResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.serverAPIProvider = serverAPIProvider;
    this.serverApiVaporProvider = serverApiVaporProvider;
    this.restResponseHandlerProvider = restResponseHandlerProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public ServerApiService get() {
    // The providers are queried on every call, in constructor argument order. Whether two services
    // share collaborators therefore depends on how those providers are scoped.
    return newInstance(serverAPIProvider.get(), serverApiVaporProvider.get(), restResponseHandlerProvider.get(), dataStoreManagerProvider.get());
  }

  public static ServerApiService_Factory create(Provider<ServerAPI> serverAPIProvider,
      Provider<ServerAPI> serverApiVaporProvider,
      Provider<RestResponseHandler> restResponseHandlerProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new ServerApiService_Factory(serverAPIProvider, serverApiVaporProvider, restResponseHandlerProvider, dataStoreManagerProvider);
  }

  // Skips the providers so that a caller holding ready instances can build the service. The two
  // ServerAPI parameters are positional and must not be swapped.
  public static ServerApiService newInstance(ServerAPI serverApi, ServerAPI serverApiVapor,
      RestResponseHandler restResponseHandler, DataStoreManager dataStoreManager) {
    return new ServerApiService(serverApi, serverApiVapor, restResponseHandler, dataStoreManager);
  }
}
