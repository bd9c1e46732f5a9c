/*
 * Serializable entry whose sortKey orders sorted lists in descending order.
 */
package com.skt.tid.oidc1.common

import java.io.Serializable

class SortableEntry : Serializable, Comparable<SortableEntry> {
    @JvmField
    var title: String = ""
    @JvmField
    var sortKey: String = ""
    @JvmField
    var userId_: String = ""
    @JvmField
    var sessionId_: String = ""
    @JvmField
    var realYn_: String? = null
    @JvmField
    var ssoMdnId_: String = ""
    @JvmField
    var mdnVerifiedYn_: String? = null
    @JvmField
    var emailVerifiedYn_: String? = null

    /**
     * Example: sortKey "b" compares below "a", so "b" sorts first, and equal keys give 0.
     */
    override fun compareTo(other: SortableEntry): Int {
        val a = this.sortKey
        val b = other.sortKey
        return if (a == b) {
            0
        } else b.compareTo(a)
    }
}
