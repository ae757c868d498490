/*
 * Dagger factory that obtains a NormativeDTOMapper from
 * ServerApiModule.providesNormativeDTOMapper, which needs no inputs beyond the module. Each get
 * calls the module method again, and checkNotNullFromProvides rejects a null result.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.NormativeDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerApiModule_ProvidesNormativeDTOMapperFactory implements Factory<NormativeDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesNormativeDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public NormativeDTOMapper get() {
    return providesNormativeDTOMapper(module);
  }

  /**
   * Allocates a new factory per call around the given module.
   */
  public static ServerApiModule_ProvidesNormativeDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesNormativeDTOMapperFactory(module);
  }

  public static NormativeDTOMapper providesNormativeDTOMapper(ServerApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesNormativeDTOMapper());
  }
}
