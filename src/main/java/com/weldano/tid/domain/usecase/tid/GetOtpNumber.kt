/*
 * Use case handing an encrypted seed to the repository and returning the OTP number it produces.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

class GetOtpNumber(private val tidRepository: TidRepository) {
    operator fun invoke(encryptedSeed: String) = tidRepository.getOtpNumber(encryptedSeed)
}
