/*
 * Gives Hilt's activity component builder a name in this package.
 */
package com.weldano.tid;

public interface ActivityComponentBuilder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
}
