/*
 * Builds ManagementSyncService objects for dependency injection from fourteen providers, one for
 * each constructor argument. The constructor and the static create method only store the
 * providers. Nothing is resolved until get() runs: it asks every provider for its value in
 * declaration order and passes the results to newInstance, which calls the service constructor.
 * Each get() call returns a new ManagementSyncService, but whether its dependencies are shared
 * depends on how each provider is bound. Several inputs are other services of this package, such
 * as UserService, RoleService, PrivilegeService and MessageService, so resolving one of them can
 * build further services first.
 */
package com.welvovel.features.common.domain.services;

import com.example.core.serverapi.ServerApiService;
import com.welvovel.core.datastore.DataStoreManager;

import dagger.internal.Factory;

import io.objectbox.BoxStore;

import javax.inject.Provider;

public final class ManagementSyncService_Factory implements Factory<ManagementSyncService> {
  /**
   * Each provider field is final and set once in the constructor. None is read until get(), so a
   * null provider throws a NullPointerException only at that point, not when the factory is built.
   */
  private final Provider<UserService> userServiceProvider;

  private final Provider<DataStoreManager> dataStoreManagerProvider;

  private final Provider<GroupService> groupServiceProvider;

  private final Provider<LicenseService> licenseServiceProvider;

  private final Provider<RoleService> roleServiceProvider;

  private final Provider<PrivilegeService> privilegeServiceProvider;

  private final Provider<ServerApiService> serverApiServiceProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<ExerciseCategoryService> exerciseCategoryServiceProvider;

  private final Provider<ExerciseService> exerciseServiceProvider;

  private final Provider<ExerciseTagService> exerciseTagServiceProvider;

  private final Provider<DeviceService> deviceServiceProvider;

  private final Provider<BoxStore> boxStoreProvider;

  private final Provider<MessageService> messageServiceProvider;

  /**
   * Stores the fourteen providers without calling any of them, so building the factory cannot fail
   * on a missing dependency or trip a dependency cycle. Callers must pass the providers in this
   * parameter order, which is also the order create uses.
   */
  public ManagementSyncService_Factory(Provider<UserService> userServiceProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<GroupService> groupServiceProvider,
      Provider<LicenseService> licenseServiceProvider, Provider<RoleService> roleServiceProvider,
      Provider<PrivilegeService> privilegeServiceProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ExerciseCategoryService> exerciseCategoryServiceProvider,
      Provider<ExerciseService> exerciseServiceProvider,
      Provider<ExerciseTagService> exerciseTagServiceProvider,
      Provider<DeviceService> deviceServiceProvider, Provider<BoxStore> boxStoreProvider,
      Provider<MessageService> messageServiceProvider) {
    this.userServiceProvider = userServiceProvider;
    this.dataStoreManagerProvider = dataStoreManagerProvider;
    this.groupServiceProvider = groupServiceProvider;
    this.licenseServiceProvider = licenseServiceProvider;
    this.roleServiceProvider = roleServiceProvider;
    this.privilegeServiceProvider = privilegeServiceProvider;
    this.serverApiServiceProvider = serverApiServiceProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.exerciseCategoryServiceProvider = exerciseCategoryServiceProvider;
    this.exerciseServiceProvider = exerciseServiceProvider;
    this.exerciseTagServiceProvider = exerciseTagServiceProvider;
    this.deviceServiceProvider = deviceServiceProvider;
    this.boxStoreProvider = boxStoreProvider;
    this.messageServiceProvider = messageServiceProvider;
  }

  /**
   * Builds one ManagementSyncService per call by resolving all fourteen providers once each and
   * handing the values to newInstance.
   */
  @Override
  public ManagementSyncService get() {
    // Java evaluates arguments left to right, so the providers are queried from
    // userServiceProvider through messageServiceProvider in this order. If userServiceProvider is
    // backed by UserService_Factory, that first call itself builds a RoleService and other
    // services before the rest are resolved. An exception from any provider stops construction,
    // and no service is created.
    return newInstance(userServiceProvider.get(), dataStoreManagerProvider.get(), groupServiceProvider.get(), licenseServiceProvider.get(), roleServiceProvider.get(), privilegeServiceProvider.get(), serverApiServiceProvider.get(), accountServiceProvider.get(), exerciseCategoryServiceProvider.get(), exerciseServiceProvider.get(), exerciseTagServiceProvider.get(), deviceServiceProvider.get(), boxStoreProvider.get(), messageServiceProvider.get());
  }

  /**
   * Static shortcut that does the same as the constructor. Each call returns a new factory, so two
   * calls with the same providers give two independent factories that still share whatever those
   * providers share.
   */
  public static ManagementSyncService_Factory create(Provider<UserService> userServiceProvider,
      Provider<DataStoreManager> dataStoreManagerProvider,
      Provider<GroupService> groupServiceProvider,
      Provider<LicenseService> licenseServiceProvider, Provider<RoleService> roleServiceProvider,
      Provider<PrivilegeService> privilegeServiceProvider,
      Provider<ServerApiService> serverApiServiceProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<ExerciseCategoryService> exerciseCategoryServiceProvider,
      Provider<ExerciseService> exerciseServiceProvider,
      Provider<ExerciseTagService> exerciseTagServiceProvider,
      Provider<DeviceService> deviceServiceProvider, Provider<BoxStore> boxStoreProvider,
      Provider<MessageService> messageServiceProvider) {
    return new ManagementSyncService_Factory(userServiceProvider, dataStoreManagerProvider, groupServiceProvider, licenseServiceProvider, roleServiceProvider, privilegeServiceProvider, serverApiServiceProvider, accountServiceProvider, exerciseCategoryServiceProvider, exerciseServiceProvider, exerciseTagServiceProvider, deviceServiceProvider, boxStoreProvider, messageServiceProvider);
  }

  /**
   * Builds the service straight from resolved values and skips the providers, so callers that
   * already hold the instances can pass them by hand. The values go to the ManagementSyncService
   * constructor in the same order, and none is checked for null here.
   */
  public static ManagementSyncService newInstance(UserService userService,
      DataStoreManager dataStoreManager, GroupService groupService, LicenseService licenseService,
      RoleService roleService, PrivilegeService privilegeService,
      ServerApiService serverApiService, AccountService accountService,
      ExerciseCategoryService exerciseCategoryService, ExerciseService exerciseService,
      ExerciseTagService exerciseTagService, DeviceService deviceService, BoxStore boxStore,
      MessageService messageService) {
    return new ManagementSyncService(userService, dataStoreManager, groupService, licenseService, roleService, privilegeService, serverApiService, accountService, exerciseCategoryService, exerciseService, exerciseTagService, deviceService, boxStore, messageService);
  }
}
