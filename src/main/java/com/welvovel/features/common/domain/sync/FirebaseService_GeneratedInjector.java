/*
 * Hook for injecting dependency fields into an existing FirebaseService instance.
 */
package com.welvovel.features.common.domain.sync;

public interface FirebaseService_GeneratedInjector {
  void injectFirebaseService(FirebaseService firebaseService);
}
