/*
 * Plain mutable data class of three nullable ids and a badge count; not Parcelable.
 */
package com.weldano.tid.http.model

data class PageInfo(
        var lastId : String? = null,
        var readId : String? = null,
        var badgeCount : Int = 0,
        var firstId : String? = null
)
