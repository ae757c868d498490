/*
 * Supplies a StationCoordinator to Dagger by delegating to
 * TrainingModule.providesWorkoutCoordinator. The factory keeps the module instance plus providers
 * for the sensor service, workout service and data store manager. get pulls one value from each
 * provider and passes them, with the module, to the static providesWorkoutCoordinator, which
 * rejects a null result. This factory adds no caching of its own.
 */
package com.welvovel.training;

import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.core.sensor.SensorService;
import com.welvovel.features.common.domain.services.WorkoutService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link StationCoordinator}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TrainingModule_ProvidesWorkoutCoordinatorFactory implements Factory<StationCoordinator> {
  // Held directly, not through a provider, because providesWorkoutCoordinator is an instance
  // method of the module.
  private final TrainingModule module;

  private final Provider<SensorService> sensorServiceProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  public TrainingModule_ProvidesWorkoutCoordinatorFactory(TrainingModule module,
      Provider<SensorService> sensorServiceProvider,
      Provider<WorkoutService> workoutServiceProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    this.module = module;
    this.sensorServiceProvider = sensorServiceProvider;
    this.workoutServiceProvider = workoutServiceProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
  }

  @Override
  public StationCoordinator get() {
    // Providers are read in parameter order: sensor, workout, then data store.
    return providesWorkoutCoordinator(module, sensorServiceProvider.get(), workoutServiceProvider.get(), dataStoreManagerProvider.get());
  }

  public static TrainingModule_ProvidesWorkoutCoordinatorFactory create(TrainingModule module,
      Provider<SensorService> sensorServiceProvider,
      Provider<WorkoutService> workoutServiceProvider,
      Provider<DataStoreManager> dataStoreManagerProvider) {
    return new TrainingModule_ProvidesWorkoutCoordinatorFactory(module, sensorServiceProvider, workoutServiceProvider, dataStoreManagerProvider);
  }

  public static StationCoordinator providesWorkoutCoordinator(TrainingModule instance,
      SensorService sensorService, WorkoutService workoutService,
      DataStoreManager dataStoreManager) {
    // checkNotNullFromProvides throws if the module method returns null, so get never hands back a
    // null coordinator.
    return Preconditions.checkNotNullFromProvides(instance.providesWorkoutCoordinator(sensorService, workoutService, dataStoreManager));
  }
}
