/*
 * Builds DevicesViewModel objects for Dagger from five providers kept in fields. The constructor
 * and create only store the providers. Each get call reads every provider in constructor order and
 * hands the values to newInstance, so each call returns a new ViewModel. newInstance can also be
 * called directly with dependencies already in hand.
 */
package com.welvovel.management.devices;

import android.content.Context;

import com.example.app_state.AppState;
import com.welvovel.core.datastore.DataStoreManager;
import com.welvovel.features.common.domain.services.DeviceService;
import com.welvovel.features.common.domain.services.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link DevicesViewModel}.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DevicesViewModel_Factory implements Factory<DevicesViewModel> {
  // Stored as providers so that nothing is resolved before get is called.
  private final Provider<AppState> appStateProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  public DevicesViewModel_Factory(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider,
      Provider<DeviceService> deviceServiceProvider) {
    this.appStateProvider = appStateProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
    this.deviceServiceProvider = deviceServiceProvider;
  }

  @Override
  public DevicesViewModel get() {
    // Arguments are evaluated left to right, so a provider that throws stops construction before
    // newInstance runs.
    return newInstance(appStateProvider.get(), dataStoreManagerProvider.get(), contextProvider.get(), userServiceProvider.get(), deviceServiceProvider.get());
  }

  public static DevicesViewModel_Factory create(Provider<AppState> appStateProvider,
      Provider<DataStoreManager> dataStoreManagerProvider, Provider<Context> contextProvider,
      Provider<UserService> userServiceProvider,
      Provider<DeviceService> deviceServiceProvider) {
    return new DevicesViewModel_Factory(appStateProvider, dataStoreManagerProvider, contextProvider, userServiceProvider, deviceServiceProvider);
  }

  public static DevicesViewModel newInstance(AppState appState,
      DataStoreManager dataStoreManager, Context context, UserService userService,
      DeviceService deviceService) {
    // The order must match the DevicesViewModel constructor: appState, dataStoreManager, context,
    // userService, deviceService.
    return new DevicesViewModel(appState, dataStoreManager, context, userService, deviceService);
  }
}
