/*
 * Defines the events that ConfigViewModel accepts. Each one reports itself as a click, so all of
 * them go through duplicate-click filtering.
 */
package com.weldano.tid.presentation.feature.config.event

import com.weldano.tid.presentation.feature.common.model.EventInfo

sealed class ConfigEvent : EventInfo {

    /**
     * This class is not a ConfigEvent subtype. It groups the screen's UI callbacks, and each
     * defaults to a no-op, so callers pass only the ones they need.
     */
    data class OnClicked(
        val onBackPressed: () -> Unit = {},
        val onPasswordInputCompleted: (String) -> Unit = {},
        val onChangeSettingClicked: (String, String) -> Unit = { _, _ -> },
        val onClearSettingsClicked: () -> Unit = {},
    )

    class PasswordCheck(val password: String): ConfigEvent() {
        override fun isClickEvent(): Boolean = true
    }

    class ChangeSetting(val osVersion: String, val modelName: String): ConfigEvent() {
        override fun isClickEvent(): Boolean = true
    }

    object ClearSetting: ConfigEvent() {
        override fun isClickEvent(): Boolean = true
    }
}
