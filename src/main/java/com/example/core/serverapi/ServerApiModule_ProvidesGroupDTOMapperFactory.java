/*
 * Dagger factory that obtains a GroupDTOMapper from ServerApiModule.providesGroupDTOMapper, which
 * takes no arguments. get calls the module method on each request and throws through
 * checkNotNullFromProvides if the result is null.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.GroupDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerApiModule_ProvidesGroupDTOMapperFactory implements Factory<GroupDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesGroupDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public GroupDTOMapper get() {
    return providesGroupDTOMapper(module);
  }

  /**
   * Each call allocates a new factory around the given module.
   */
  public static ServerApiModule_ProvidesGroupDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesGroupDTOMapperFactory(module);
  }

  public static GroupDTOMapper providesGroupDTOMapper(ServerApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesGroupDTOMapper());
  }
}
