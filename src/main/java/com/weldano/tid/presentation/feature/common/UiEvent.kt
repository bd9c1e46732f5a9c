/*
 * Sealed UI event hierarchy whose only case so far is the argument-free ShowMessage singleton.
 */
package com.weldano.tid.presentation.feature.common

sealed class UiEvent {
    object ShowMessage : UiEvent()
}
