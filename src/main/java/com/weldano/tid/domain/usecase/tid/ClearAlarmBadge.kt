/*
 * Use case clearing the alarm badge through a single repository call.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.TidRepository

class ClearAlarmBadge(private val tidRepository: TidRepository) {
    operator fun invoke() = tidRepository.clearAlarmBadge()
}
