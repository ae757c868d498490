/*
 * Registers the DataSyncWorker assisted factory in a string-keyed map of worker factories, using
 * the worker's fully qualified class name as the key.
 */
package com.welvovel.features.common.domain.coach;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
@SuppressWarnings("unchecked")
public interface DataSyncWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.welvovel.features.common.domain.coach.DataSyncWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(DataSyncWorker_AssistedFactory factory);
}
