/*
 * Hook for injecting dependency fields into an existing PartialSyncService instance.
 */
package com.welvovel.features.common.domain.sync;

public interface PartialSyncService_GeneratedInjector {
  void injectPartialSyncService(PartialSyncService partialSyncService);
}
