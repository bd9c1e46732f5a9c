/*
 * Groups five preference use cases into one value, so a view model receives them as a single
 * constructor argument.
 */
package com.weldano.tid.domain.usecase

import com.weldano.tid.domain.usecase.test.SetServerEnv
import com.weldano.tid.domain.usecase.tid.AlarmPermissionShown
import com.weldano.tid.domain.usecase.tid.IsShownAlarmPermission

data class PreferenceUseCases(
    val getServerEnvList: GetServerEnvList,
    val getServerEnv: GetServerEnv,
    val setServerEnv: SetServerEnv,
    val isShownAlarmPermission: IsShownAlarmPermission,
    val alarmPermissionShown: AlarmPermissionShown,
)
