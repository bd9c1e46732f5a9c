package com.weldano.tid.domain.model.common

/**
 * 로딩 표시 상태
 */
data class LoadingState(
    val isLoading: Boolean = false
)
