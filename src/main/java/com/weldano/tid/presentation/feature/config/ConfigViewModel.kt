/*
 * Backs a settings screen where, after a password check, the user can change or clear an OS
 * version and model name. The state starts from the values the use cases report and is exposed to
 * the UI as read-only. UI events enter through onEvent, which drops repeated clicks. It then
 * verifies the password, stores new values, or asks before clearing them, using dialogs from
 * BaseViewModel's showDialog.
 */
package com.weldano.tid.presentation.feature.config

import androidx.lifecycle.viewModelScope
import com.app.jni.NEJni
import com.weldano.tid.domain.model.common.DialogContents
import com.weldano.tid.domain.repository.FirebaseRepository
import com.weldano.tid.domain.usecase.TidUseCases
import com.weldano.tid.presentation.feature.common.BaseViewModel
import com.weldano.tid.presentation.feature.config.event.ConfigEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ConfigViewModel(
    private val useCases: TidUseCases,
    firebaseRepository: FirebaseRepository,
) : BaseViewModel() {

    private val mutableScreenState: MutableStateFlow<ConfigScreenState>
    val screenState: StateFlow<ConfigScreenState>

    /**
     * Logs the screen view, then seeds the state with the current OS version and model name, so
     * the first value a collector receives already shows them.
     */
    init {
        firebaseRepository.sendScreenLog(NEJni.callProcess(""))
        val initialInfo = useCases.getChangeOsVersion()
        mutableScreenState = MutableStateFlow(
            ConfigScreenState(
                osVersion = initialInfo.osVersion,
                modelName = initialInfo.modelName,
            )
        )
        screenState = mutableScreenState.asStateFlow()
    }

    /**
     * The empty-string defaults let the clear path reuse this method. The use case stores the
     * values before the dialog opens, so the change does not wait for the confirm button, which
     * only closes the screen.
     */
    private fun confirmChangeSetting(
        osVersion: String = "",
        modelName: String = "",
    ) {
        useCases.changeOsVersion(osVersion, modelName)
        showDialog(
            DialogContents(
                message = NEJni.callProcess(""),
                confirmButton = NEJni.callProcess(""),
                onConfirmed = { finishScreen() },
            )
        )
    }

    /**
     * A correct password sets isPasswordVerified on a copy of the current state. A wrong one
     * closes the screen at once, with no retry.
     */
    private fun submitPassword(password: String) {
        if (useCases.checkPassword(password)) {
            viewModelScope.launch {
                val newStateValue = mutableScreenState.value.copy(isPasswordVerified = true)
                mutableScreenState.emit(newStateValue)
            }
        } else {
            finishScreen()
        }
    }

    fun onEvent(event: ConfigEvent) {
        // Non-click events always pass. Click events are handled only when isDuplicateClick, keyed
        // by the event's toString(), does not flag them. ClearSetting is an object, so its key is
        // the same on every click. PasswordCheck and ChangeSetting are not data classes, so their
        // default toString carries an identity hash.
        if (event.isClickEvent().not() || isDuplicateClick(event.toString()).not()) {
            when (event) {
                is ConfigEvent.PasswordCheck -> submitPassword(event.password)
                is ConfigEvent.ChangeSetting -> confirmChangeSetting(event.osVersion, event.modelName)
                // Clearing asks first. Confirming calls confirmChangeSetting with its empty
                // defaults, and that call then shows a second dialog.
                ConfigEvent.ClearSetting -> showDialog(
                    DialogContents(
                        message = NEJni.callProcess(""),
                        confirmButton = NEJni.callProcess(""),
                        onConfirmed = { confirmChangeSetting() },
                        cancelButton = NEJni.callProcess(""),
                    )
                )
            }
        }
    }

    companion object
}
