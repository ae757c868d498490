/*
 * Produces WorkoutSetDTOMapper objects for Dagger by delegating to the held ServerApiModule, both
 * from get() and from the static helper.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.WorkoutSetDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerApiModule_ProvidesWorkoutSetDTOMapperFactory implements Factory<WorkoutSetDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesWorkoutSetDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public WorkoutSetDTOMapper get() {
    return providesWorkoutSetDTOMapper(module);
  }

  public static ServerApiModule_ProvidesWorkoutSetDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesWorkoutSetDTOMapperFactory(module);
  }

  public static WorkoutSetDTOMapper providesWorkoutSetDTOMapper(ServerApiModule instance) {
    // No instance is cached: each call runs the module method again and fails with
    // NullPointerException if that method returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesWorkoutSetDTOMapper());
  }
}
