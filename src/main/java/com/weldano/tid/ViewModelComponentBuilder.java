/*
 * Declares the app's ViewModelComponentBuilder with nothing added to Hilt's interface.
 */
package com.weldano.tid;

public interface ViewModelComponentBuilder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
}
