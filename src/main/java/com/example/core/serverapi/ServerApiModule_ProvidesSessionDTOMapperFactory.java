/*
 * Dagger factory that supplies a DeviceDTOMapper through the module method
 * providesSessionDTOMapper. get calls that method on each request, and checkNotNullFromProvides
 * throws if it returns null.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.DeviceDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerApiModule_ProvidesSessionDTOMapperFactory implements Factory<DeviceDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesSessionDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public DeviceDTOMapper get() {
    return providesSessionDTOMapper(module);
  }

  public static ServerApiModule_ProvidesSessionDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesSessionDTOMapperFactory(module);
  }

  /**
   * The returned type is DeviceDTOMapper, even though the method name says Session.
   */
  public static DeviceDTOMapper providesSessionDTOMapper(ServerApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesSessionDTOMapper());
  }
}
