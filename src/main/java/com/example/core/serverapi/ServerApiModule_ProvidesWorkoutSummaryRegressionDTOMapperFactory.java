/*
 * Provides SummaryRegressionDTOMapper instances to Dagger from the module method
 * providesWorkoutSummaryRegressionDTOMapper and rejects a null result.
 */
package com.example.core.serverapi;

import com.example.core.serverapi.mapping.SummaryRegressionDTOMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerApiModule_ProvidesWorkoutSummaryRegressionDTOMapperFactory implements Factory<SummaryRegressionDTOMapper> {
  private final ServerApiModule module;

  public ServerApiModule_ProvidesWorkoutSummaryRegressionDTOMapperFactory(ServerApiModule module) {
    this.module = module;
  }

  @Override
  public SummaryRegressionDTOMapper get() {
    // Routes through the static method so that both entry points apply the same null check.
    return providesWorkoutSummaryRegressionDTOMapper(module);
  }

  public static ServerApiModule_ProvidesWorkoutSummaryRegressionDTOMapperFactory create(
      ServerApiModule module) {
    return new ServerApiModule_ProvidesWorkoutSummaryRegressionDTOMapperFactory(module);
  }

  public static SummaryRegressionDTOMapper providesWorkoutSummaryRegressionDTOMapper(
      ServerApiModule instance) {
    // Returns whatever the module builds on each call. A null result raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesWorkoutSummaryRegressionDTOMapper());
  }
}
