/*
 * Builds TrainingViewModel objects for Dagger from seven dependency providers. The constructor
 * only stores the providers. Each get() call asks every provider for a value and passes the values
 * to newInstance, which runs the view model constructor. The static create() is the usual way to
 * build the factory. Code that already holds the dependencies can call newInstance directly and
 * needs no Provider. The factory caches nothing, so every get() returns a new TrainingViewModel.
 */
package com.welvovel.training.views;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.core.sensor.SensorService;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrainingViewModel_Factory implements Factory<TrainingViewModel> {
  /**
   * Each field holds a provider, not a value. A dependency is resolved only when get() runs, so
   * building the factory creates no service.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<SensorService> sensorServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  /**
   * Stores the providers exactly as given and calls none of them. A null provider is not detected
   * here and would only fail later, inside get().
   */
  public TrainingViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutService> workoutServiceProvider,
      Provider<SensorService> sensorServiceProvider, Provider<UserService> userServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.workoutServiceProvider = workoutServiceProvider;
    this.sensorServiceProvider = sensorServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public TrainingViewModel get() {
    // Reads the providers in the same order as the TrainingViewModel constructor parameters. All
    // seven types differ, so a reordering here would fail to compile rather than silently swap
    // arguments. Each provider is queried on every call, so the providers decide whether the
    // returned services are shared or new.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), workoutServiceProvider.get(), sensorServiceProvider.get(), userServiceProvider.get(), groupServiceProvider.get());
  }

  public static TrainingViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<WorkoutService> workoutServiceProvider,
      Provider<SensorService> sensorServiceProvider, Provider<UserService> userServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    return new TrainingViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, workoutServiceProvider, sensorServiceProvider, userServiceProvider, groupServiceProvider);
  }

  public static TrainingViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, WorkoutService workoutService,
      SensorService sensorService, UserService userService, GroupService groupService) {
    return new TrainingViewModel(appState, dataStoreManager, context, workoutService, sensorService, userService, groupService);
  }
}
