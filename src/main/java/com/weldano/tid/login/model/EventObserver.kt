package com.weldano.tid.login.model

import androidx.lifecycle.Observer

/**
 * An Observer for events wrapped in a [Event].
 *
 * [onEventUnhandledContent] is *only* called if the [Event]'s contents has not been handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>?> {
    override fun onChanged(event: Event<T>?) {
        // A null event is ignored, so nothing reaches the callback for it.
        event?.getContentIfNotHandled()?.let {
            onEventUnhandledContent(it)
        }
    }
}
