/*
 * Hook for injecting dependency fields into an existing FullSyncService instance.
 */
package com.welvovel.features.common.domain.sync;

public interface FullSyncService_GeneratedInjector {
  void injectFullSyncService(FullSyncService fullSyncService);
}
