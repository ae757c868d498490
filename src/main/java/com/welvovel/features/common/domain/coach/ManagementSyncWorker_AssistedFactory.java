/*
 * Declares the Dagger assisted factory for ManagementSyncWorker, whose create takes the context
 * and worker parameters at call time.
 */
package com.welvovel.features.common.domain.coach;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
@SuppressWarnings("unchecked")
public interface ManagementSyncWorker_AssistedFactory extends WorkerAssistedFactory<ManagementSyncWorker> {
}
