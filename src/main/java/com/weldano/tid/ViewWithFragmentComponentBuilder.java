/*
 * Declares the app's ViewWithFragmentComponentBuilder with nothing added to Hilt's interface.
 */
package com.weldano.tid;

public interface ViewWithFragmentComponentBuilder extends dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
}
