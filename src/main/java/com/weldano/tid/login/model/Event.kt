package com.weldano.tid.login.model

/**
 * A value that LiveData hands on once: a second observer, or the same one after a configuration
 * change, gets null from getContentIfNotHandled.
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}
