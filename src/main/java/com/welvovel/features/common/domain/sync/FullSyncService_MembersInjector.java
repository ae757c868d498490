/*
 * Sets the managementSyncService and dataSyncService fields on a FullSyncService that already
 * exists, because that type receives these dependencies through fields rather than its
 * constructor. injectMembers pulls one value from each provider and assigns the management service
 * first, then the data service. Each static helper writes one field and needs that field to be
 * visible in this package.
 */
package com.welvovel.features.common.domain.sync;

import com.welvovel.features.common.domain.services.DataSyncService;
import com.welvovel.features.common.domain.services.ManagementSyncService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FullSyncService_MembersInjector implements MembersInjector<FullSyncService> {
  private final Provider<ManagementSyncService> managementSyncServiceProvider;

  private final Provider<DataSyncService> dataSyncServiceProvider;

  public FullSyncService_MembersInjector(
      Provider<ManagementSyncService> managementSyncServiceProvider,
      Provider<DataSyncService> dataSyncServiceProvider) {
    this.managementSyncServiceProvider = managementSyncServiceProvider;
    this.dataSyncServiceProvider = dataSyncServiceProvider;
  }

  public static MembersInjector<FullSyncService> create(
      Provider<ManagementSyncService> managementSyncServiceProvider,
      Provider<DataSyncService> dataSyncServiceProvider) {
    return new FullSyncService_MembersInjector(managementSyncServiceProvider, dataSyncServiceProvider);
  }

  @Override
  public void injectMembers(FullSyncService instance) {
    // Both providers are queried at injection time, not when this injector is built. Each injected
    // instance therefore gets whatever the providers return at that moment.
    injectManagementSyncService(instance, managementSyncServiceProvider.get());
    injectDataSyncService(instance, dataSyncServiceProvider.get());
  }

  public static void injectManagementSyncService(FullSyncService instance,
      ManagementSyncService managementSyncService) {
    instance.managementSyncService = managementSyncService;
  }

  public static void injectDataSyncService(FullSyncService instance,
      DataSyncService dataSyncService) {
    instance.dataSyncService = dataSyncService;
  }
}
