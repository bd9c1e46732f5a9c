/*
 * Implements PreferenceRepository by delegating to PreferenceUtil: the alarm-permission flag goes
 * through the encrypted accessors putValue and getValue, while the server environment is kept as
 * an enum name in the default preference store.
 */
package com.weldano.tid.data.repository

import com.app.jni.NEJni
import com.weldano.tid.data.util.PreferenceUtil
import com.weldano.tid.data.util.ServerEnv
import com.weldano.tid.domain.repository.PreferenceRepository

class PreferenceRepositoryImpl(private val preferenceUtil: PreferenceUtil) : PreferenceRepository {

    override fun alarmPermissionShown() {
        preferenceUtil.putValue(NEJni.callProcess(""), NEJni.callProcess(""))
    }

    override fun isShownAlarmPermission(): Boolean {
        // Any read failure inside getValue returns the supplied default, so the result then
        // depends only on how that default compares with the third value.
        return preferenceUtil.getValue(NEJni.callProcess(""), NEJni.callProcess("")) == NEJni.callProcess("")
    }

    override fun getServerEnv(): String {
        return preferenceUtil.getServerEnv().name
    }

    override fun getServerEnvList(): List<String> {
        return PreferenceUtil.getServerEnvList()
    }

    override fun setServerEnv(serverEnv: String) {
        preferenceUtil.setServerEnv(ServerEnv.get(serverEnv))
    }
}
