/*
 * Hands Dagger WorkoutSessionDTOMapper objects by calling the matching method on the stored
 * ServerApiModule and refusing a null return.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.WorkoutSessionDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerApiModule_ProvidesWorkoutSessionDTOMapperFactory implements Factory<WorkoutSessionDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesWorkoutSessionDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public WorkoutSessionDTOMapper get() {
    // Each get() calls the module again. This factory keeps no instance of its own, so any sharing
    // of one mapper comes from the module or from scoping around the factory.
    return providesWorkoutSessionDTOMapper(module);
  }

  public static ServerApiModule_ProvidesWorkoutSessionDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesWorkoutSessionDTOMapperFactory(module);
  }

  public static WorkoutSessionDTOMapper providesWorkoutSessionDTOMapper(ServerApiModule instance) {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesWorkoutSessionDTOMapper());
  }
}
