/*
 * Sets DataSyncWorker's dataSyncService field on a worker that already exists. injectMembers pulls
 * a service from the stored provider on each call. The static injectDataSyncService instead takes
 * a service that is already resolved, and this is the form DataSyncWorker_Factory calls.
 */
package com.welvovel.features.common.domain.coach;

import com.welvovel.features.common.domain.services.DataSyncService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataSyncWorker_MembersInjector implements MembersInjector<DataSyncWorker> {
  private final Provider<DataSyncService> dataSyncServiceProvider;

  public DataSyncWorker_MembersInjector(Provider<DataSyncService> dataSyncServiceProvider) {
    this.dataSyncServiceProvider = dataSyncServiceProvider;
  }

  public static MembersInjector<DataSyncWorker> create(
      Provider<DataSyncService> dataSyncServiceProvider) {
    return new DataSyncWorker_MembersInjector(dataSyncServiceProvider);
  }

  @Override
  public void injectMembers(DataSyncWorker instance) {
    injectDataSyncService(instance, dataSyncServiceProvider.get());
  }

  public static void injectDataSyncService(DataSyncWorker instance,
      DataSyncService dataSyncService) {
    // This is a direct field write, so the field must be visible from this package rather than
    // private.
    instance.dataSyncService = dataSyncService;
  }
}
