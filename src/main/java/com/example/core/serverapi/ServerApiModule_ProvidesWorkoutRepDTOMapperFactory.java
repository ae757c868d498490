/*
 * Gives Dagger WorkoutRepDTOMapper objects by calling the mapper method of the ServerApiModule it
 * holds. get() and the static helper share one path, and that path rejects a null result.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.WorkoutRepDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerApiModule_ProvidesWorkoutRepDTOMapperFactory implements Factory<WorkoutRepDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesWorkoutRepDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public WorkoutRepDTOMapper get() {
    return providesWorkoutRepDTOMapper(module);
  }

  public static ServerApiModule_ProvidesWorkoutRepDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesWorkoutRepDTOMapperFactory(module);
  }

  public static WorkoutRepDTOMapper providesWorkoutRepDTOMapper(ServerApiModule instance) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so no
    // caller ever receives null from this factory.
    return Preconditions.checkNotNullFromProvides(instance.providesWorkoutRepDTOMapper());
  }
}
