/*
 * Byte-level cipher contract; AESCrypto needs init before encrypt or decrypt.
 */
package com.weldano.tid.data.util.secure

interface AuthCipher {
    fun encrypt(input: ByteArray): ByteArray
    fun decrypt(input: ByteArray): ByteArray
    fun init(cipherParameters: SymmetricParameter)
}
