/*
 * Holds providers for the application's worker factory and object store; on injectMembers it pulls
 * one value from each and assigns it to the given application instance.
 */
package com.welvovel;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;

import io.objectbox.BoxStore;

import javax.inject.Provider;

/**
 * Injects the two fields of WelvovelApplication. Both fields are assigned directly, so they must
 * not be private.
 */
public final class WelvovelApplication_MembersInjector implements MembersInjector<WelvovelApplication> {
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  private final Provider<BoxStore> boxStoreProvider;

  public WelvovelApplication_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider,
      Provider<BoxStore> boxStoreProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
    this.boxStoreProvider = boxStoreProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<WelvovelApplication> create(
      Provider<HiltWorkerFactory> workerFactoryProvider, Provider<BoxStore> boxStoreProvider) {
    return new WelvovelApplication_MembersInjector(workerFactoryProvider, boxStoreProvider);
  }

  @Override
  public void injectMembers(WelvovelApplication instance) {
    // Each call asks both providers again, and the worker factory is assigned before the store.
    injectWorkerFactory(instance, workerFactoryProvider.get());
    injectBoxStore(instance, boxStoreProvider.get());
  }

  /**
   * Static, so a caller holding a value can set the field without going through a provider.
   */
  public static void injectWorkerFactory(WelvovelApplication instance,
      HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }

  public static void injectBoxStore(WelvovelApplication instance, BoxStore boxStore) {
    instance.boxStore = boxStore;
  }
}
