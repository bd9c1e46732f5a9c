package com.weldano.tid.domain.model.http.response.app

/**
 * 팝업 링크 종류
 */
enum class TargetLinkType {
    NLK,
    ALK
}
