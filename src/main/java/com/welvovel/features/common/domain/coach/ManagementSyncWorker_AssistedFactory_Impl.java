/*
 * Implements the assisted factory by forwarding create to a ManagementSyncWorker_Factory, which
 * builds the worker from the context and parameters given at run time. The static create wraps a
 * single instance in an InstanceFactory, so that provider always hands back the same factory
 * object.
 */
package com.welvovel.features.common.domain.coach;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ManagementSyncWorker_AssistedFactory_Impl implements ManagementSyncWorker_AssistedFactory {
  private final ManagementSyncWorker_Factory delegateFactory;

  ManagementSyncWorker_AssistedFactory_Impl(ManagementSyncWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ManagementSyncWorker create(Context appContext, WorkerParameters workerParams) {
    return delegateFactory.get(appContext, workerParams);
  }

  public static Provider<ManagementSyncWorker_AssistedFactory> create(
      ManagementSyncWorker_Factory delegateFactory) {
    return InstanceFactory.create(new ManagementSyncWorker_AssistedFactory_Impl(delegateFactory));
  }
}
