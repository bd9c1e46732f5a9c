/*
 * Declares the app's ServiceComponentBuilder with nothing added to Hilt's interface.
 */
package com.weldano.tid;

public interface ServiceComponentBuilder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
}
