/*
 * Supplies WorkoutSetScheme instances to Dagger. get() resolves a WorkoutSessionService and a
 * WorkoutSessionSetService from the stored providers and passes them to newInstance(), which calls
 * the constructor. The session service comes first here, the reverse of the SetSchemeStrength
 * factory; because the two types differ, swapping them fails to compile rather than mixing
 * services up.
 */
package com.welvovel.features.common.workoutHandler;

import com.welvovel.features.common.domain.services.WorkoutSessionService;
import com.welvovel.features.common.domain.services.WorkoutSessionSetService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WorkoutSetScheme_Factory implements Factory<WorkoutSetScheme> {
  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  private final Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider;

  public WorkoutSetScheme_Factory(Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider) {
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
    this.workoutSessionSetServiceProvider = workoutSessionSetServiceProvider;
  }

  @Override
  public WorkoutSetScheme get() {
    // Every call builds a new WorkoutSetScheme; the services inside are shared only if their
    // providers return the same object.
    return newInstance(workoutSessionServiceProvider.get(), workoutSessionSetServiceProvider.get());
  }

  public static WorkoutSetScheme_Factory create(
      Provider<WorkoutSessionService> workoutSessionServiceProvider,
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider) {
    // Not cached: each call allocates a new factory, unlike HistoryModule_Factory.create().
    return new WorkoutSetScheme_Factory(workoutSessionServiceProvider, workoutSessionSetServiceProvider);
  }

  public static WorkoutSetScheme newInstance(WorkoutSessionService workoutSessionService,
      WorkoutSessionSetService workoutSessionSetService) {
    return new WorkoutSetScheme(workoutSessionService, workoutSessionSetService);
  }
}
