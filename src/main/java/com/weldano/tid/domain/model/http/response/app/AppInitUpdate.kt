package com.weldano.tid.domain.model.http.response.app

import androidx.annotation.Keep

/**
 * 업데이트가 필요할 다이얼로그 관련 모델 정의
 *
 * @property force 강제 업데이트 여부
 * @property mandatoryVersion 강제 업데이트 구동 버전
 * @property url 업데이트 주소
 * @property url2 업데이트 주소
 */
@Keep
data class AppInitUpdate(
    val force: Boolean,
    val mandatoryVersion: String,
    val url: String,
    val url2: String?
)
