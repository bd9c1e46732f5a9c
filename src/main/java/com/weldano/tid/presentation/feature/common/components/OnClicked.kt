/*
 * Holds two click callbacks; the close callback takes a Boolean from whoever invokes it.
 */
package com.weldano.tid.presentation.feature.common.components

data class OnClicked(
    val onContentsClicked: () -> Unit,
    val onCloseClicked: (Boolean) -> Unit
)
