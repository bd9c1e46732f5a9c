/*
 * Gives Hilt's activity-retained component builder a name in this package.
 */
package com.weldano.tid;

public interface ActivityRetainedComponentBuilder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
}
