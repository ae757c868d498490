/*
 * Builds MainActivityViewModel instances for Dagger from seventeen providers, one per view model
 * constructor argument. The constructor and create only store the providers, and nothing is
 * resolved until get. get asks each provider for a value in argument order and hands the results
 * to newInstance, which calls the view model constructor directly, so it also serves callers that
 * already hold the dependencies. Every get re-queries all providers and constructs a new view
 * model. Whether dependencies are shared between view models is therefore decided by the
 * providers' own scoping, not by this class.
 */
package com.welvovel;

import android.content.Context;

import com.example.analysis.AnalysisModule;
import com.example.app_state.AppState;
import com.example.login.LoginModule;
import com.welvovel.core.coach.Coach;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.core.sensor.SensorService;
import com.welvovel.export.ExportModule;
import com.welvovel.feature.lockscreen.LockScreenModule;
import com.welvovel.features.common.domain.services.AccountService;
import com.welvovel.features.common.domain.services.DeviceService;
import com.welvovel.features.common.domain.services.GroupService;
import com.welvovel.features.common.domain.services.UserService;
import com.welvovel.features.common.domain.services.WorkoutService;
import com.welvovel.history.HistoryModule;
import com.welvovel.management.ManagementModule;
import com.welvovel.training.TrainingModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainActivityViewModel_Factory implements Factory<MainActivityViewModel> {
  /**
   * Providers rather than values are kept so that each dependency is resolved only when get runs,
   * not when the factory is built; the seventeen fields below follow the same pattern in
   * constructor order.
   */
  private final Provider<AppState> appStateProvider;

  private final Provider<TrainingModule> trainingModuleProvider;

  private final Provider<AnalysisModule> analysisModuleProvider;

  private final Provider<HistoryModule> historyModuleProvider;

  private final Provider<ManagementModule> managementModuleProvider;

  private final Provider<ExportModule> exportModuleProvider;

  private final Provider<WorkoutService> workoutServiceProvider;

  private final Provider<LoginModule> loginModuleProvider;

  private final Provider<LockScreenModule> lockScreenModuleProvider;

  private final Provider<Coach> coachProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<SensorService> sensorServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  private final Provider<GroupService> groupServiceProvider;

  /**
   * Last dependency; its position at the end of every argument list here matches the
   * MainActivityViewModel constructor.
   */
  private final Provider<Context> contextProvider;

  /**
   * Stores each provider unchanged with no null checks, so a null provider surfaces only later, as
   * a NullPointerException when get calls it.
   */
  public MainActivityViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<TrainingModule> trainingModuleProvider,
      Provider<AnalysisModule> analysisModuleProvider,
      Provider<HistoryModule> historyModuleProvider,
      Provider<ManagementModule> managementModuleProvider,
      Provider<ExportModule> exportModuleProvider, Provider<WorkoutService> workoutServiceProvider,
      Provider<LoginModule> loginModuleProvider,
      Provider<LockScreenModule> lockScreenModuleProvider, Provider<Coach> coachProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<SensorService> sensorServiceProvider, Provider<UserService> userServiceProvider,
      Provider<AccountService> accountServiceProvider, Provider<DeviceService> deviceServiceProvider,
      Provider<GroupService> groupServiceProvider, Provider<Context> contextProvider) {
    this.appStateProvider = appStateProvider;
    this.trainingModuleProvider = trainingModuleProvider;
    this.analysisModuleProvider = analysisModuleProvider;
    this.historyModuleProvider = historyModuleProvider;
    this.managementModuleProvider = managementModuleProvider;
    this.exportModuleProvider = exportModuleProvider;
    this.workoutServiceProvider = workoutServiceProvider;
    this.loginModuleProvider = loginModuleProvider;
    this.lockScreenModuleProvider = lockScreenModuleProvider;
    this.coachProvider = coachProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.sensorServiceProvider = sensorServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.deviceServiceProvider = deviceServiceProvider;
    this.groupServiceProvider = groupServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MainActivityViewModel get() {
    // Java evaluates the provider calls left to right, so any side effects of resolving them
    // happen in declaration order, from AppState through Context; the returned view model is
    // always a new object.
    return newInstance(appStateProvider.get(), trainingModuleProvider.get(), analysisModuleProvider.get(), historyModuleProvider.get(), managementModuleProvider.get(), exportModuleProvider.get(), workoutServiceProvider.get(), loginModuleProvider.get(), lockScreenModuleProvider.get(), coachProvider.get(), dataStoreManagerProvider.get(), sensorServiceProvider.get(), userServiceProvider.get(), accountServiceProvider.get(), deviceServiceProvider.get(), groupServiceProvider.get(), contextProvider.get());
  }

  /**
   * Static equivalent of the constructor: it wraps the same seventeen providers, in the same
   * order, without resolving any of them.
   */
  public static MainActivityViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<TrainingModule> trainingModuleProvider,
      Provider<AnalysisModule> analysisModuleProvider,
      Provider<HistoryModule> historyModuleProvider,
      Provider<ManagementModule> managementModuleProvider,
      Provider<ExportModule> exportModuleProvider, Provider<WorkoutService> workoutServiceProvider,
      Provider<LoginModule> loginModuleProvider,
      Provider<LockScreenModule> lockScreenModuleProvider, Provider<Coach> coachProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<SensorService> sensorServiceProvider, Provider<UserService> userServiceProvider,
      Provider<AccountService> accountServiceProvider, Provider<DeviceService> deviceServiceProvider,
      Provider<GroupService> groupServiceProvider, Provider<Context> contextProvider) {
    return new MainActivityViewModel_Factory(appStateProvider, trainingModuleProvider, analysisModuleProvider, historyModuleProvider, managementModuleProvider, exportModuleProvider, workoutServiceProvider, loginModuleProvider, lockScreenModuleProvider, coachProvider, dataStoreManagerProvider, sensorServiceProvider, userServiceProvider, accountServiceProvider, deviceServiceProvider, groupServiceProvider, contextProvider);
  }

  /**
   * Takes already resolved dependencies and skips the providers entirely. get routes through here
   * after resolving all seventeen, so changing the view model constructor means changing this
   * signature, get and the provider list together.
   */
  public static MainActivityViewModel newInstance(AppState appState,
      TrainingModule trainingModule, AnalysisModule analysisModule, HistoryModule historyModule,
      ManagementModule managementModule, ExportModule exportModule,
      WorkoutService workoutService, LoginModule loginModule,
      LockScreenModule lockScreenModule, Coach coach, DataStoreManager dataStoreManager,
      SensorService sensorService, UserService userService, AccountService accountService,
      DeviceService deviceService, GroupService groupService, Context context) {
    // Forwards every argument positionally, so the order must match the MainActivityViewModel
    // constructor.
    return new MainActivityViewModel(appState, trainingModule, analysisModule, historyModule, managementModule, exportModule, workoutService, loginModule, lockScreenModule, coach, dataStoreManager, sensorService, userService, accountService, deviceService, groupService, context);
  }
}
