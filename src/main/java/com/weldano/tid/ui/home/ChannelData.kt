/*
 * Channel record; url sits outside the primary constructor, so equals, hashCode, copy and toString
 * ignore it.
 */
package com.weldano.tid.ui.home

data class ChannelData(
    val kid: String,
    val name: String,
    val color: String?
) {
    var url: String? = null
    constructor(
        kid: String,
        name: String,
        color: String?,
        url: String
    ): this(kid, name, color) {
        this.url = url
    }
}
