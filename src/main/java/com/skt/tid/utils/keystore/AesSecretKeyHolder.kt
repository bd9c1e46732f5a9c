package com.skt.tid.utils.keystore

import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

internal class AesSecretKeyHolder(
    private val secretKey: SecretKey
) {

    /**
     * 보안 알고리즘 객체 생성
     *
     * @param mode mode of operation
     * @return 보안 알고리즘 객체
     */
    fun createCipher(mode: Int): Cipher {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // 128bit 태그, IV 는 알고리즘 문자열의 앞 12 byte 를 고정값으로 사용
        val aesGcmSpec = GCMParameterSpec(128, "AES/GCM/NoPadding".toByteArray(), 0, 12)
        cipher.init(mode, secretKey, aesGcmSpec)
        return cipher
    }

}
