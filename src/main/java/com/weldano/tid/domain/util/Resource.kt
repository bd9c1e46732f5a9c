/*
 * Sealed result states for a call. Success always carries data, Error carries a message and may
 * keep older data, and Loading may carry data.
 */
package com.weldano.tid.domain.util

/**
 * [Loading] -> [Transaction Logic] -> [Success/Error]
 */
sealed class Resource<T>(val data: T? = null, val message: String? = null) {
    class Success<T>(data: T) : Resource<T>(data = data)
    class Loading<T>(data: T? = null) : Resource<T>(data = data)
    class Error<T>(message: String, data: T? = null) : Resource<T>(data, message)
}
