/*
 * Callback pair notified when scrolling starts and when it stops.
 */
package com.weldano.tid.sdk.view.custom

interface ScrollChangeListener {

    fun onScrollStop()

    fun onScrollStart()
}
