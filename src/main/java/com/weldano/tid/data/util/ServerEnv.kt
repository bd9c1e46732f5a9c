package com.weldano.tid.data.util

import com.skt.tid.network.AuthRepository

/**
 * 서버 환경별 Client ID 및 SDK 서버
 */
enum class ServerEnv(val clientId: String, val server: AuthRepository.SERVER) {
    DEV("YOUR_DEV_CLIENT_ID", AuthRepository.SERVER.DEV),
    STG("YOUR_STG_CLIENT_ID", AuthRepository.SERVER.STG),
    QA("YOUR_QA_CLIENT_ID", AuthRepository.SERVER.QA),
    PROD("YOUR_CLIENT_ID", AuthRepository.SERVER.PROD);

    companion object {
        fun get(name: String?): ServerEnv = values().find { it.name == name } ?: PROD
    }
}
