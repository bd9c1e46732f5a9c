package com.weldano.tid.presentation.feature.common.model

interface EventInfo {

    // 클릭 이벤트 여부
    fun isClickEvent() = false
}
