/*
 * Use case asking the preference repository whether the alarm permission was already shown.
 */
package com.weldano.tid.domain.usecase.tid

import com.weldano.tid.domain.repository.PreferenceRepository

class IsShownAlarmPermission(private val preferenceRepository: PreferenceRepository) {
    operator fun invoke() = preferenceRepository.isShownAlarmPermission()
}
