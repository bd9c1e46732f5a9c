package com.skt.tid.oidc1.common

import java.io.Serializable

class SortableEntry : Serializable, Comparable<SortableEntry> {
    @JvmField
    var title: String = ""
    @JvmField
    var sortKey: String = ""

    override fun compareTo(other: SortableEntry): Int {
        val a = this.sortKey
        val b = other.sortKey
        return if (a == b) {
            0
        } else b.compareTo(a)
    }
}
