package com.skt.tid.utils.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.skt.tid.TidAuthLib

/**
 * 현재 호출 앱이 등록한 client-id 가 포함된 callback 경로로 생성 ( appScheme[Deep Link] : tid"client-id"."package_name"://tidauth/callback )
 *
 * @param param : callback url과 추가할 parameter 조합 ( ?<param> )
 * @return callback 경로
 */
fun Context.buildCallbackUrl(param: String = ""): String {
    val scheme = "tid${TidAuthLib.getInstance().clientId}"
    val host = "${this.packageName}".lowercase().replace(Regex("[^a-zA-Z\\d+.]"), "-")
    return "$scheme.$host://tidauth/callback$param"
}

/**
 * Intent 실행 시 Activity Context 일 때만 호출한다.
 *
 * @param [intent] 실행할 Intent
 */
fun Context.startActivitySafely(intent: Intent) {
    if (this is Activity)
        startActivity(intent)
}
