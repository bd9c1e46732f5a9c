/*
 * Hilt's view-with-fragment component, adding nothing to the interfaces it implements.
 */
package com.weldano.tid;

public abstract class HiltViewWithFragmentComponentBase implements dagger.hilt.android.components.ViewWithFragmentComponent,
        dagger.hilt.internal.GeneratedComponent {
}
