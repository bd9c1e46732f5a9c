/*
 * Turns a map entry into a key=value query pair, URL-encoding only the value and only when encode
 * is true.
 */
package com.skt.tid

import com.skt.tid.utils.extension.urlEncode

internal class MapEntryEncoder(private val encode: Boolean) : (MutableMap.MutableEntry<String, String>) -> String {
    override fun invoke(entry: MutableMap.MutableEntry<String, String>): String {
        val value = entry.value
        val encoded = if(encode) value.urlEncode() else value
        return "${entry.key}=$encoded"
    }
}
