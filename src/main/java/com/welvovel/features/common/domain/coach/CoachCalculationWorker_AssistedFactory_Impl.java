/*
 * Implements the assisted factory by forwarding create to a CoachCalculationWorker_Factory, which
 * builds the worker from the context and parameters supplied at run time. The static create wraps
 * a single instance in an InstanceFactory, so that provider returns the same factory object on
 * every get.
 */
package com.welvovel.features.common.domain.coach;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class CoachCalculationWorker_AssistedFactory_Impl implements CoachCalculationWorker_AssistedFactory {
  private final CoachCalculationWorker_Factory delegateFactory;

  CoachCalculationWorker_AssistedFactory_Impl(CoachCalculationWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public CoachCalculationWorker create(Context appContext, WorkerParameters workerParams) {
    return delegateFactory.get(appContext, workerParams);
  }

  public static Provider<CoachCalculationWorker_AssistedFactory> create(
      CoachCalculationWorker_Factory delegateFactory) {
    return InstanceFactory.create(new CoachCalculationWorker_AssistedFactory_Impl(delegateFactory));
  }
}
