/*
 * Pairs a mutable current-time string with a read-only Long threshold time.
 */
package com.weldano.tid.http.model

data class DateTimeInfo (
        var now: String,
        val thresholdTime: Long
)
