/*
 * Keeps its own copy of the key bytes, so later caller changes don't affect it.
 */
package com.weldano.tid.data.util.secure

class SymmetricParameter(key: ByteArray) {
    val key: ByteArray

    init {
        this.key = ByteArray(key.size)
        System.arraycopy(key, 0, this.key, 0, key.size)
    }
}
