/*
 * Two network failures, named for a missing connection or a missing response.
 */
package com.weldano.tid.presentation.feature.error

enum class NetworkErrorType {
    NO_CONNECTION,
    NO_RESPONSE,
}
