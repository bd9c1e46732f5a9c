package com.weldano.tid.ui.home

/**
 * The QR page's camera may start (the camera permission was given).
 */
data class QRMessageEvent(val shouldStart: Boolean)
