/*
 * Dagger factory that obtains an ExerciseDTOMapper from ServerApiModule.providesExerciseDTOMapper,
 * which needs no other dependencies. get calls the module method on every request, and
 * checkNotNullFromProvides throws if it returns null.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.ExerciseDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServerApiModule_ProvidesExerciseDTOMapperFactory implements Factory<ExerciseDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesExerciseDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public ExerciseDTOMapper get() {
    return providesExerciseDTOMapper(module);
  }

  /**
   * Each call wraps the given module in a new factory.
   */
  public static ServerApiModule_ProvidesExerciseDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesExerciseDTOMapperFactory(module);
  }

  public static ExerciseDTOMapper providesExerciseDTOMapper(ServerApiModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesExerciseDTOMapper());
  }
}
