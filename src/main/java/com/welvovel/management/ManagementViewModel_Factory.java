/*
 * Builds ManagementViewModel objects for Dagger from eight providers kept in fields, one per
 * constructor argument. The constructor and create only store the providers, so no dependency is
 * fetched until get runs. Each get call asks every provider for a value in constructor order and
 * passes the values to newInstance. Every call therefore yields a new ViewModel, while how long
 * each dependency lives is left to its provider. newInstance can also be called directly with
 * dependencies already in hand.
 */
package com.welvovel.management;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.DeviceService;
import com.welvovel.features.common.domain.services.ExerciseService;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link ManagementViewModel}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ManagementViewModel_Factory implements Factory<ManagementViewModel> {
  // Providers are stored rather than values, so each dependency is resolved only when a ViewModel
  // is requested.
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  private final Provider<ExerciseService> exerciseServiceProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  public ManagementViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider, Provider<DeviceService> deviceServiceProvider,
      Provider<ExerciseService> exerciseServiceProvider,
      Provider<WorkoutService> workoutServiceProvider, Provider<GroupService> groupServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
    this.deviceServiceProvider = deviceServiceProvider;
    this.exerciseServiceProvider = exerciseServiceProvider;
    this.workoutServiceProvider = workoutServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
  }

  @Override
  public ManagementViewModel get() {
    // Java evaluates these arguments left to right, so if one provider throws, the later providers
    // and newInstance never run.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), userServiceProvider.get(), deviceServiceProvider.get(), exerciseServiceProvider.get(), workoutServiceProvider.get(), groupServiceProvider.get());
  }

  // Same as the constructor, and it returns a new factory on each call, because this factory holds
  // per-graph providers and cannot be shared as a single instance.
  public static ManagementViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider, Provider<DeviceService> deviceServiceProvider,
      Provider<ExerciseService> exerciseServiceProvider,
      Provider<WorkoutService> workoutServiceProvider,
      Provider<GroupService> groupServiceProvider) {
    return new ManagementViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, userServiceProvider, deviceServiceProvider, exerciseServiceProvider, workoutServiceProvider, groupServiceProvider);
  }

  public static ManagementViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, UserService userService,
      DeviceService deviceService, ExerciseService exerciseService, WorkoutService workoutService,
      GroupService groupService) {
    // The argument order must match the ManagementViewModel constructor: appState,
    // dataStoreManager, context, userService, deviceService, exerciseService, workoutService,
    // groupService.
    return new ManagementViewModel(appState, dataStoreManager, context, userService, deviceService, exerciseService, workoutService, groupService);
  }
}
