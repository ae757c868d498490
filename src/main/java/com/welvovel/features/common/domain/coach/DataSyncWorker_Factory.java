/*
 * Builds DataSyncWorker in two steps. First, newInstance constructs the worker from the run-time
 * context and parameters. Then get sets its dataSyncService field through
 * DataSyncWorker_MembersInjector. Calling newInstance alone leaves that field as the constructor
 * set it, so callers that bypass get must inject the service themselves.
 */
package com.welvovel.features.common.domain.coach;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.welvovel.features.common.domain.services.DataSyncService;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DataSyncWorker_Factory {
  private final Provider<DataSyncService> dataSyncServiceProvider;

  public DataSyncWorker_Factory(Provider<DataSyncService> dataSyncServiceProvider) {
    this.dataSyncServiceProvider = dataSyncServiceProvider;
  }

  public DataSyncWorker get(Context context, WorkerParameters params) {
    DataSyncWorker instance = newInstance(context, params);
    // Injection runs after construction, so the service is not yet set while the worker's
    // constructor is running.
    DataSyncWorker_MembersInjector.injectDataSyncService(instance, dataSyncServiceProvider.get());
    return instance;
  }

  public static DataSyncWorker_Factory create(
      Provider<DataSyncService> dataSyncServiceProvider) {
    return new DataSyncWorker_Factory(dataSyncServiceProvider);
  }

  public static DataSyncWorker newInstance(Context context, WorkerParameters params) {
    return new DataSyncWorker(context, params);
  }
}
