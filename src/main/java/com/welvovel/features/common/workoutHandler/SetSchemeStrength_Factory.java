/*
 * Builds SetSchemeStrength objects for Dagger from two stored providers, one for
 * WorkoutSessionSetService and one for WorkoutSessionService. get() asks each provider for a
 * service and hands the pair to newInstance(), which calls the constructor. create() wraps the
 * providers in a new factory, and newInstance() also lets callers pass ready services without any
 * provider.
 */
package com.welvovel.features.common.workoutHandler;

import com.welvovel.features.common.domain.services.WorkoutSessionService;
import com.welvovel.features.common.domain.services.WorkoutSessionSetService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetSchemeStrength_Factory implements Factory<SetSchemeStrength> {
  /**
   * Held as a Provider rather than a service, so nothing is resolved until get(); whether each
   * call sees the same service depends on the binding's scope.
   */
  private final Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider;

  private final Provider<WorkoutSessionService> workoutSessionServiceProvider;

  public SetSchemeStrength_Factory(
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider) {
    this.workoutSessionSetServiceProvider = workoutSessionSetServiceProvider;
    this.workoutSessionServiceProvider = workoutSessionServiceProvider;
  }

  @Override
  public SetSchemeStrength get() {
    // The set service is resolved before the session service to match this constructor's parameter
    // order, the reverse of WorkoutSetScheme's.
    return newInstance(workoutSessionSetServiceProvider.get(), workoutSessionServiceProvider.get());
  }

  public static SetSchemeStrength_Factory create(
      Provider<WorkoutSessionSetService> workoutSessionSetServiceProvider,
      Provider<WorkoutSessionService> workoutSessionServiceProvider) {
    return new SetSchemeStrength_Factory(workoutSessionSetServiceProvider, workoutSessionServiceProvider);
  }

  public static SetSchemeStrength newInstance(WorkoutSessionSetService workoutSessionSetService,
      WorkoutSessionService workoutSessionService) {
    return new SetSchemeStrength(workoutSessionSetService, workoutSessionService);
  }
}
