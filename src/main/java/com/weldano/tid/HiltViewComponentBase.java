/*
 * Marks a view component; it declares no members of its own.
 */
package com.weldano.tid;

public abstract class HiltViewComponentBase implements dagger.hilt.android.components.ViewComponent,
        dagger.hilt.internal.GeneratedComponent {
}
