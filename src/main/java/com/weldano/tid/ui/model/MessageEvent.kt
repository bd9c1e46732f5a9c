package com.weldano.tid.ui.model

/**
 * With destroy set, every older screen that is listening closes.
 */
data class MessageEvent(val destroy: Boolean = false)
