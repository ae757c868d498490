/*
 * Performs field injection for PartialSyncService, writing a ManagementSyncService and a
 * DataSyncService into an instance created elsewhere. The providers are stored at construction and
 * queried only inside injectMembers, which assigns the management service before the data service.
 * Each static helper sets one field directly, so those fields must be non-private within this
 * package.
 */
package com.welvovel.features.common.domain.sync;

import com.welvovel.features.common.domain.services.DataSyncService;
import com.welvovel.features.common.domain.services.ManagementSyncService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PartialSyncService_MembersInjector implements MembersInjector<PartialSyncService> {
  private final Provider<ManagementSyncService> managementSyncServiceProvider;

  private final Provider<DataSyncService> dataSyncServiceProvider;

  public PartialSyncService_MembersInjector(
      Provider<ManagementSyncService> managementSyncServiceProvider,
      Provider<DataSyncService> dataSyncServiceProvider) {
    this.managementSyncServiceProvider = managementSyncServiceProvider;
    this.dataSyncServiceProvider = dataSyncServiceProvider;
  }

  public static MembersInjector<PartialSyncService> create(
      Provider<ManagementSyncService> managementSyncServiceProvider,
      Provider<DataSyncService> dataSyncServiceProvider) {
    return new PartialSyncService_MembersInjector(managementSyncServiceProvider, dataSyncServiceProvider);
  }

  @Override
  public void injectMembers(PartialSyncService instance) {
    injectManagementSyncService(instance, managementSyncServiceProvider.get());
    injectDataSyncService(instance, dataSyncServiceProvider.get());
  }

  public static void injectManagementSyncService(PartialSyncService instance,
      ManagementSyncService managementSyncService) {
    // Overwrites any earlier value and stores whatever it is given, null included. Calling
    // injectMembers twice replaces both fields.
    instance.managementSyncService = managementSyncService;
  }

  public static void injectDataSyncService(PartialSyncService instance,
      DataSyncService dataSyncService) {
    instance.dataSyncService = dataSyncService;
  }
}
