/*
 * Supplies WorkoutSessionRegressionDTOMapper objects to Dagger through the ServerApiModule it
 * wraps. Both the instance path and the static path end in one null-checked module call.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.WorkoutSessionRegressionDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerApiModule_ProvidesWorkoutSessionRegressionDTOMapperFactory implements Factory<WorkoutSessionRegressionDTOMapper> {
  // Fixed at construction, so every get() reads the mapper from this same module.
  private final ServerApiModule module;

  public ServerApiModule_ProvidesWorkoutSessionRegressionDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public WorkoutSessionRegressionDTOMapper get() {
    return providesWorkoutSessionRegressionDTOMapper(module);
  }

  public static ServerApiModule_ProvidesWorkoutSessionRegressionDTOMapperFactory create(
      ServerApiModule module) {
    return new ServerApiModule_ProvidesWorkoutSessionRegressionDTOMapperFactory(module);
  }

  public static WorkoutSessionRegressionDTOMapper providesWorkoutSessionRegressionDTOMapper(
      ServerApiModule instance) {
    // A null from the module becomes a NullPointerException here instead of reaching the injection
    // site.
    return Preconditions.checkNotNullFromProvides(instance.providesWorkoutSessionRegressionDTOMapper());
  }
}
