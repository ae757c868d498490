package com.welvovel.features.common.domain.coach;

import android.content.Context;
import androidx.work.WorkerParameters;
import dagger.internal.InstanceFactory;
import javax.inject.Provider;

/**
 * Assisted factory for DataSyncWorker: every create call hands the context and parameters to the
 * delegate factory, which builds the worker and injects its service.
 */
@SuppressWarnings("unchecked")
public final class DataSyncWorker_AssistedFactory_Impl implements DataSyncWorker_AssistedFactory {
  private final DataSyncWorker_Factory delegateFactory;

  DataSyncWorker_AssistedFactory_Impl(DataSyncWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public DataSyncWorker create(Context appContext, WorkerParameters workerParams) {
    return delegateFactory.get(appContext, workerParams);
  }

  public static Provider<DataSyncWorker_AssistedFactory> create(
      DataSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new DataSyncWorker_AssistedFactory_Impl(delegateFactory));
  }
}
