/*
 * Dagger factory that supplies a RestResponseHandler by calling
 * ServerApiModule.provideServerApiErrorHandler with a Context from its provider. Each get resolves
 * the Context again and calls the module method again. checkNotNullFromProvides turns a null from
 * the module into an exception instead of injecting null.
 */
package com.example.core.serverapi;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServerApiModule_ProvideServerApiErrorHandlerFactory implements Factory<RestResponseHandler> {
  /**
   * The module instance is held because provideServerApiErrorHandler is called on the module
   * object, not statically.
   */
  private final ServerApiModule module;

  private final Provider<Context> contextProvider;

  public ServerApiModule_ProvideServerApiErrorHandlerFactory(ServerApiModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RestResponseHandler get() {
    return provideServerApiErrorHandler(module, contextProvider.get());
  }

  public static ServerApiModule_ProvideServerApiErrorHandlerFactory create(ServerApiModule module,
      Provider<Context> contextProvider) {
    return new ServerApiModule_ProvideServerApiErrorHandlerFactory(module, contextProvider);
  }

  public static RestResponseHandler provideServerApiErrorHandler(ServerApiModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideServerApiErrorHandler(context));
  }
}
