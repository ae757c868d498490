/*
 * Dagger factory that obtains a WorkoutBlockDTOMapper from
 * ServerApiModule.providesWorkoutBlockDTOMapper, which needs no dependencies besides the module.
 * get calls the module method again on each request, and checkNotNullFromProvides throws on null.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.WorkoutBlockDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerApiModule_ProvidesWorkoutBlockDTOMapperFactory implements Factory<WorkoutBlockDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesWorkoutBlockDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public WorkoutBlockDTOMapper get() {
    return providesWorkoutBlockDTOMapper(module);
  }

  /**
   * Each call creates a new factory around the given module.
   */
  public static ServerApiModule_ProvidesWorkoutBlockDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesWorkoutBlockDTOMapperFactory(module);
  }

  public static WorkoutBlockDTOMapper providesWorkoutBlockDTOMapper(ServerApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesWorkoutBlockDTOMapper());
  }
}
