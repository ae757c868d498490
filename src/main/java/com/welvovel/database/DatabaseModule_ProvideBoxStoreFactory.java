package com.welvovel.database;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.objectbox.BoxStore;

import javax.inject.Provider;

/**
 * A {@link Factory} for the {@link BoxStore}; DatabaseModule is an object, so its single instance
 * is called and no module is kept.
 */
public final class DatabaseModule_ProvideBoxStoreFactory implements Factory<BoxStore> {
  private final Provider<Context> applicationContextProvider;

  public DatabaseModule_ProvideBoxStoreFactory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public BoxStore get() {
    return provideBoxStore(applicationContextProvider.get());
  }

  public static DatabaseModule_ProvideBoxStoreFactory create(
      Provider<Context> applicationContextProvider) {
    return new DatabaseModule_ProvideBoxStoreFactory(applicationContextProvider);
  }

  /**
   * Throws if the module returns a null store, so a null BoxStore is never injected.
   */
  public static BoxStore provideBoxStore(Context applicationContext) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideBoxStore(applicationContext));
  }
}
