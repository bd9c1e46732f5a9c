package com.weldano.tid.presentation.feature.common.navigation

import com.app.jni.NEJni

@JvmField
var KEY_NAV_RESULT: String = NEJni.callProcess("")
