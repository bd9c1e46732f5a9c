package com.weldano.tid.presentation.feature.common

import com.weldano.tid.domain.model.common.DialogContents
import kotlinx.coroutines.flow.SharedFlow

// What ShowAlertDialog reads from a view model: when to show, and what
interface DialogProvider {
    val event: SharedFlow<UiEvent>
    fun dialogContents(): DialogContents
}
