package com.weldano.tid.presentation.feature.common.model

internal data class LatestEvent(
    val eventType: String,
    val invokeTime: Long = System.currentTimeMillis()
) {
    companion object

    // Same event type fired again within 300 ms counts as a duplicate
    fun isDuplicateEvent(targetEvent: String): Boolean {
        if (eventType == targetEvent) {
            val currentTime = System.currentTimeMillis()
            return currentTime - invokeTime < 300L
        } else {
            return false
        }
    }
}
