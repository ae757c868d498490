/*
 * Lets Dagger obtain a WorkoutSummaryDTOMapper by asking the wrapped ServerApiModule for one and
 * null-checking the answer.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.WorkoutSummaryDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerApiModule_ProvidesWorkoutSummaryDTOMapperFactory implements Factory<WorkoutSummaryDTOMapper> {
  private final ServerApiModule module;

  // The module is stored as given. A null module only fails later, when get() dereferences it.
  public ServerApiModule_ProvidesWorkoutSummaryDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public WorkoutSummaryDTOMapper get() {
    return providesWorkoutSummaryDTOMapper(module);
  }

  public static ServerApiModule_ProvidesWorkoutSummaryDTOMapperFactory create(ServerApiModule module) {
    return new ServerApiModule_ProvidesWorkoutSummaryDTOMapperFactory(module);
  }

  public static WorkoutSummaryDTOMapper providesWorkoutSummaryDTOMapper(ServerApiModule instance) {
    // Static, so callers that hold a module can obtain the mapper without building this factory.
    return Preconditions.checkNotNullFromProvides(instance.providesWorkoutSummaryDTOMapper());
  }
}
