package com.weldano.tid.domain.model.common

/**
 * 알림 다이얼로그 내용
 */
data class DialogContents(
    val title: String? = null,
    val message: String = "",
    val confirmButton: String? = null,
    val cancelButton: String? = null,
    val onConfirmed: (() -> Unit)? = null,
    val onCanceled: (() -> Unit)? = null,
    val cancelable: Boolean = true
)
