/*
 * Pairs each server environment with the SDK client id and AuthRepository server that go with it.
 */
package com.weldano.tid.data.util

import com.skt.tid.network.AuthRepository

/**
 * 서버 환경별 Client ID 및 SDK 서버
 */
enum class ServerEnv(val clientId: String, val server: AuthRepository.SERVER) {
    DEV("dev-client", AuthRepository.SERVER.DEV),
    STG("stg-client", AuthRepository.SERVER.STG),
    QA("qa-client", AuthRepository.SERVER.QA),
    PROD("prod-client", AuthRepository.SERVER.PROD);

    companion object {
        /**
         * Matches the exact constant name, so a lower-case name, null or any unknown name all give
         * PROD.
         */
        fun get(name: String?): ServerEnv = values().find { it.name == name } ?: PROD
    }
}
