/*
 * Declares the app's ViewComponentBuilder with nothing added to Hilt's interface.
 */
package com.weldano.tid;

public interface ViewComponentBuilder extends dagger.hilt.android.internal.builders.ViewComponentBuilder {
}
