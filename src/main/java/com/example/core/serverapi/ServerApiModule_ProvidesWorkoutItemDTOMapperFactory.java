/*
 * Dagger factory that obtains a WorkoutItemDTOMapper from
 * ServerApiModule.providesWorkoutItemDTOMapper, which takes no inputs beyond the module. get calls
 * the module method on each request, and a null result fails in checkNotNullFromProvides.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.WorkoutItemDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerApiModule_ProvidesWorkoutItemDTOMapperFactory implements Factory<WorkoutItemDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesWorkoutItemDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public WorkoutItemDTOMapper get() {
    return providesWorkoutItemDTOMapper(module);
  }

  /**
   * Each call allocates a new factory wrapping the given module.
   */
  public static ServerApiModule_ProvidesWorkoutItemDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesWorkoutItemDTOMapperFactory(module);
  }

  public static WorkoutItemDTOMapper providesWorkoutItemDTOMapper(ServerApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesWorkoutItemDTOMapper());
  }
}
