/*
 * Gives the messaging service its dependencies from a Dagger component: onCreate calls inject
 * before the parent's onCreate, and inject takes the component from a lazily built manager and
 * passes this service to injectTidFirebaseMessagingService.
 */
package com.weldano.tid.fcm;

import androidx.annotation.CallSuper;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TidFirebaseMessagingService extends FirebaseMessagingService implements
    GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector runs, so later inject calls on this instance do nothing and members
   * are injected at most once.
   */
  private boolean injected = false;

  Hilt_TidFirebaseMessagingService() {
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // The volatile field lets this unlocked read see a fully built manager; the second check under
    // the lock keeps two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((TidFirebaseMessagingService_GeneratedInjector) generatedComponent()).injectTidFirebaseMessagingService(UnsafeCasts.<TidFirebaseMessagingService>unsafeCast(this));
    }
  }

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
