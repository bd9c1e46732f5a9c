/*
 * Holds one static method, noop, which takes no arguments and does nothing.
 */
package com.weldano.tid.fcm;

public abstract class EmptyNotificationHelper {
    public static void noop() {

    }
}
