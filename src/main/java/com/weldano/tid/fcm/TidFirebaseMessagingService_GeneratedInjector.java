/*
 * Declares the single method a Dagger component implements to fill a TidFirebaseMessagingService's
 * injected members.
 */
package com.weldano.tid.fcm;

public interface TidFirebaseMessagingService_GeneratedInjector {
  void injectTidFirebaseMessagingService(TidFirebaseMessagingService tidFirebaseMessagingService);
}
