package com.weldano.tid.domain.model.http.response.app

import androidx.annotation.Keep

/**
 * 앱 초기 데이터 응답 모델
 *
 * @property app 앱 초기 더아터 버전 정보
 * @property menu 앱 초기 데이터 메뉴 정보
 */
@Keep
data class AppInitResponse(
    val app: AppInitVersion,
    val menu: AppInitMenu,
    val popup:AppInitPopup?
)
