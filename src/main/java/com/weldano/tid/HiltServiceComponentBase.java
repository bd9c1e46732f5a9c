/*
 * Service-level component type that lets TidFirebaseMessagingService be injected through
 * TidFirebaseMessagingService_GeneratedInjector.
 */
package com.weldano.tid;

import com.weldano.tid.fcm.TidFirebaseMessagingService_GeneratedInjector;

public abstract class HiltServiceComponentBase implements TidFirebaseMessagingService_GeneratedInjector,
        dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent {
}
