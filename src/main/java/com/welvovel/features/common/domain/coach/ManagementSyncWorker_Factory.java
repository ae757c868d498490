/*
 * Builds ManagementSyncWorker by passing the run-time context, the worker parameters and a
 * ManagementSyncService to its constructor. Unlike DataSyncWorker, the service arrives as a
 * constructor argument rather than by field injection. The worker is therefore complete as soon as
 * newInstance returns, and no separate injection step follows.
 */
package com.welvovel.features.common.domain.coach;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.welvovel.features.common.domain.services.ManagementSyncService;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ManagementSyncWorker_Factory {
  private final Provider<ManagementSyncService> managementSyncServiceProvider;

  public ManagementSyncWorker_Factory(
      Provider<ManagementSyncService> managementSyncServiceProvider) {
    this.managementSyncServiceProvider = managementSyncServiceProvider;
  }

  public ManagementSyncWorker get(Context context, WorkerParameters params) {
    // The service is fetched from the provider once per worker built. Whether workers share one
    // service instance depends on how that provider is bound.
    return newInstance(context, params, managementSyncServiceProvider.get());
  }

  public static ManagementSyncWorker_Factory create(
      Provider<ManagementSyncService> managementSyncServiceProvider) {
    return new ManagementSyncWorker_Factory(managementSyncServiceProvider);
  }

  public static ManagementSyncWorker newInstance(Context context, WorkerParameters params,
      ManagementSyncService managementSyncService) {
    return new ManagementSyncWorker(context, params, managementSyncService);
  }
}
