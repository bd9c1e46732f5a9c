/*
 * Two popup size codes, FSZ and HSZ, as plain enum constants.
 */
package com.weldano.tid.domain.model.http.response.app

/**
 * 팝업 크기
 */
enum class PopupSize {
    FSZ,
    HSZ
}
