/*
 * Gives Hilt's fragment component builder a name in this package.
 */
package com.weldano.tid;

public interface FragmentComponentBuilder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
}
