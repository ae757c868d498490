/*
 * Dagger factory that obtains a WorkoutDTOMapper from ServerApiModule.providesWorkoutDTOMapper.
 * Every get calls the module method again, and checkNotNullFromProvides throws if the module
 * returns null.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.WorkoutDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerApiModule_ProvidesWorkoutDTOMapperFactory implements Factory<WorkoutDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesWorkoutDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public WorkoutDTOMapper get() {
    return providesWorkoutDTOMapper(module);
  }

  public static ServerApiModule_ProvidesWorkoutDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesWorkoutDTOMapperFactory(module);
  }

  /**
   * Static form for callers that already hold the module.
   */
  public static WorkoutDTOMapper providesWorkoutDTOMapper(ServerApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesWorkoutDTOMapper());
  }
}
