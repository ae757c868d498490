/*
 * Dagger factory that obtains a UserDTOMapper from ServerApiModule.providesUserDTOMapper. get
 * calls the module method on every request, and checkNotNullFromProvides rejects a null result.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.UserDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerApiModule_ProvidesUserDTOMapperFactory implements Factory<UserDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesUserDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public UserDTOMapper get() {
    return providesUserDTOMapper(module);
  }

  public static ServerApiModule_ProvidesUserDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesUserDTOMapperFactory(module);
  }

  /**
   * Static form for callers that already hold the module.
   */
  public static UserDTOMapper providesUserDTOMapper(ServerApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesUserDTOMapper());
  }
}
