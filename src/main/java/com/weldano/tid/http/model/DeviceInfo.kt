package com.weldano.tid.http.model

import com.google.gson.annotations.SerializedName
import com.weldano.tid.util.Utils

/**
 * osVersion and deviceModel defaults call Utils on each construction; deviceNickname has no
 * default.
 */
data class DeviceInfo(
        @SerializedName("deviceId")
        val deviceId: String,       // 장비 식별값(디바이스 고유 값)
        @SerializedName("osType")
        val osType: String = "ANDROID",       // 단말의 OS 종류
        val osVersion: String = Utils.getOsVersion(),      // 단말의 OS 버전
        val deviceModel: String = Utils.getDeviceModelName(),   // 단말의 디바이스 모델명
        val deviceNickname: String     // 단말 별명
)
