/*
 * Implements AuthCipher with Bouncy Castle AES through PaddedBufferedBlockCipher, which uses PKCS7
 * padding by default. init must run first because keyParams is lateinit; otherwise encrypt or
 * decrypt throws UninitializedPropertyAccessException. Encrypt output is URL-safe Base64 with no
 * padding or wrapping, and decrypt expects that same form.
 */
package com.weldano.tid.data.util.secure

import android.util.Base64
import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher
import org.bouncycastle.crypto.params.KeyParameter

class AESCrypto : AuthCipher {
    companion object
    private lateinit var keyParams: KeyParameter
    /**
     * Empty input is returned unchanged instead of being passed to Base64.
     */
    private fun base64Decode(src: ByteArray): ByteArray = if (src.isEmpty()) src else (Base64.decode(src, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING))
    private fun base64Encode(src: ByteArray): ByteArray = if (src.isEmpty()) src else Base64.encode(src, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    override fun encrypt(input: ByteArray): ByteArray {
        val encryptor = createCipher(true)
        val encode = ByteArray(encryptor.getOutputSize(input.size))
        // doFinal writes the padded final block right after the bytes processBytes produced.
        encryptor.doFinal(encode, encryptor.processBytes(input, 0, input.size, encode, 0))
        return base64Encode(encode)
    }

    override fun decrypt(input: ByteArray): ByteArray {
        val decoded = base64Decode(input)
        val decryptor = createCipher(false)
        // getOutputSize can exceed the plaintext, because padding is only stripped in doFinal. So
        // only outputLen bytes are copied out.
        val cipherText = ByteArray(decryptor.getOutputSize(decoded.size))
        var outputLen = decryptor.processBytes(decoded, 0, decoded.size, cipherText, 0)
        outputLen += decryptor.doFinal(cipherText, outputLen)
        val cipherByteArray = ByteArray(outputLen)
        System.arraycopy(cipherText, 0, cipherByteArray, 0, outputLen)
        return cipherByteArray
    }

    override fun init(cipherParameters: SymmetricParameter) {
        keyParams = KeyParameter(cipherParameters.key)
    }

    /**
     * A fresh cipher for each call keeps no state between operations.
     */
    private fun createCipher(isEncrypt: Boolean): PaddedBufferedBlockCipher {
        val encodeCipher = PaddedBufferedBlockCipher(AESEngine())
        encodeCipher.init(isEncrypt, keyParams)
        return encodeCipher
    }
}
