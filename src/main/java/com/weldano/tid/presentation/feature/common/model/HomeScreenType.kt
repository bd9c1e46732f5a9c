package com.weldano.tid.presentation.feature.common.model

// The main shell's pager pages, in pager order
enum class HomeScreenType {
    QR_LOGIN,
    HOME,
    OTP_AUTH,
}
