/*
 * Fills the apiService and dataStoreManager fields of a FirebaseService that was created
 * elsewhere, because that type receives these dependencies after construction. injectMembers
 * resolves both providers when it is called and writes the fields in a fixed order. Each static
 * helper assigns a single field, so those fields must be writable from this package.
 */
package com.welvovel.features.common.domain.sync;

import com.example.core.serverapi.ServerApiService;
import com.welvovel.core.datastore.DataStoreManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirebaseService_MembersInjector implements MembersInjector<FirebaseService> {
  private final Provider<ServerApiService> apiServiceProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public FirebaseService_MembersInjector(Provider<ServerApiService> apiServiceProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  public static MembersInjector<FirebaseService> create(
      Provider<ServerApiService> apiServiceProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new FirebaseService_MembersInjector(apiServiceProvider, dataStoreManagerProvider);
  }

  @Override
  public void injectMembers(FirebaseService instance) {
    injectApiService(instance, apiServiceProvider.get());
    injectDataStoreManager(instance, dataStoreManagerProvider.get());
  }

  public static void injectApiService(FirebaseService instance, ServerApiService apiService) {
    // Plain assignment with no null check. A second call overwrites the earlier value.
    instance.apiService = apiService;
  }

  public static void injectDataStoreManager(FirebaseService instance,
      DataStoreManager dataStoreManager) {
    instance.dataStoreManager = dataStoreManager;
  }
}
