/*
 * Derives a login type for a TokenObject from entries in its userInfo map.
 */
package com.weldano.tid.presentation.feature.common.util

import com.app.jni.NEJni
import com.weldano.tid.domain.model.common.TokenObject
import com.weldano.tid.presentation.feature.common.model.LoginType

/**
 * The branches are tried in order. A null userInfo makes both sides of the first test null, and
 * therefore equal, so it gives PHONE_NUMBER.
 */
val TokenObject.loginType: LoginType get() {
    return when {
        userInfo?.get(NEJni.callProcess("")) == userInfo?.get(
            NEJni.callProcess("")
        ) -> LoginType.PHONE_NUMBER

        userInfo?.get(NEJni.callProcess("")).toString().contains(NEJni.callProcess(""))
            -> LoginType.EMAIL_ID

        else -> LoginType.TEXT_ID
    }
}
