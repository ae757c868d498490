package com.welvovel.database;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for the {@link DatabaseResponseHandler}; DatabaseModule is an object, so its
 * single instance is called and no module is kept.
 */
public final class DatabaseModule_ProvidesResponseHandlerFactory implements Factory<DatabaseResponseHandler> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvidesResponseHandlerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseResponseHandler get() {
    return providesResponseHandler(contextProvider.get());
  }

  public static DatabaseModule_ProvidesResponseHandlerFactory create(
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvidesResponseHandlerFactory(contextProvider);
  }

  /**
   * Throws if the module returns a null handler, so a null DatabaseResponseHandler is never
   * injected.
   */
  public static DatabaseResponseHandler providesResponseHandler(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providesResponseHandler(context));
  }
}
