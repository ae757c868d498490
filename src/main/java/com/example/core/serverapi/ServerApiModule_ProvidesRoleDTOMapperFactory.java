/*
 * Dagger factory that obtains a RoleDTOMapper from ServerApiModule.providesRoleDTOMapper. get
 * calls the module method on each request, and checkNotNullFromProvides throws on a null result.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.RoleDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerApiModule_ProvidesRoleDTOMapperFactory implements Factory<RoleDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesRoleDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public RoleDTOMapper get() {
    return providesRoleDTOMapper(module);
  }

  public static ServerApiModule_ProvidesRoleDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesRoleDTOMapperFactory(module);
  }

  /**
   * Static form for callers that already hold the module.
   */
  public static RoleDTOMapper providesRoleDTOMapper(ServerApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesRoleDTOMapper());
  }
}
