/*
 * Builds the configuration screen, where a password field guards a form for editing an OS version
 * and a model name. ConfigScreen collects the view model's state, wraps view-model events in a
 * ConfigEvent.OnClicked bundle of callbacks, and passes both to ConfigContent. ConfigContent only
 * draws the UI and forwards user input through those callbacks. Which branch is shown depends
 * solely on state.isPasswordVerified, so the form appears only once the view model sets that flag
 * after handling a PasswordCheck event.
 */
package com.weldano.tid.presentation.feature.config

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController

import com.app.jni.NEJni
import com.weldano.tid.presentation.feature.common.components.ShowAlertDialog
import com.weldano.tid.presentation.feature.common.components.TopBar
import com.weldano.tid.presentation.feature.common.navigation.NavigationEvent
import com.weldano.tid.presentation.feature.config.event.ConfigEvent

/**
 * Holds no state besides the text remembered below. Every user action leaves through the callbacks
 * in clicked.
 */
@Composable
fun ConfigContent(
  state: ConfigScreenState,
  clicked: ConfigEvent.OnClicked,
  modifier: Modifier = Modifier,
) {
  // The typed password is kept only here, not in state. It is passed out only when the keyboard
  // Done action fires.
  val passwordText = remember { mutableStateOf("") }
  // The edit fields are filled from state once, on first composition. Because remember has no key,
  // later changes to state.osVersion or state.modelName do not replace what the user has typed.
  var osVersion by remember { mutableStateOf(state.osVersion) }
  var modelName by remember { mutableStateOf(state.modelName) }

  var passwordVisible by remember { mutableStateOf(false) }

  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // The title is whatever NEJni.callProcess returns for an empty argument. The call runs again
    // on each recomposition of this Column.
    val topTitle = NEJni.callProcess("")
    TopBar(title = topTitle, onBackClick = clicked.onBackPressed)

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
      // The form and the password field are mutually exclusive. Switching between them happens
      // only when the view model publishes a new isPasswordVerified value.
      if (state.isPasswordVerified) {
        Column(
          modifier =
            Modifier
              .padding(top = 50.dp)
              .width(200.dp)
              .height(200.dp)
              .align(Alignment.TopCenter),
          verticalArrangement = Arrangement.Center,
          horizontalAlignment = Alignment.Start,
        ) {
          OutlinedTextField(
            value = osVersion,
            onValueChange = { osVersion = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("OS Version") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
          )

          Spacer(modifier = Modifier.height(8.dp))

          OutlinedTextField(
            value = modelName,
            onValueChange = { modelName = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Model Name") },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
          )

          Spacer(modifier = Modifier.height(16.dp))

          Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly, verticalAlignment = Alignment.Top) {
            Button(
              onClick = clicked.onClearSettingsClicked,
            ) {
              Text("초기화")
            }

            // Sends the locally edited values rather than those in state, so unsaved edits are
            // what get stored.
            Button(
              onClick = {
                clicked.onChangeSettingClicked(osVersion, modelName)
              },
            ) {
              Text("기기 정보 저장")
            }
          }
        }
      } else {
        // There is no submit button. Verification starts only through the IME Done action, and an
        // empty string is forwarded as typed.
        OutlinedTextField(
          value = passwordText.value,
          onValueChange = { passwordText.value = it },
          modifier =
            Modifier
              .align(Alignment.TopCenter)
              .padding(top = 100.dp)
              .width(200.dp),
          label = { Text("Password") },
          visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
          keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
          keyboardActions =
            KeyboardActions(
              onDone = {
                clicked.onPasswordInputCompleted(passwordText.value)
              },
            ),
        )
      }
    }
  }
}

@Composable
fun ConfigScreen(
  navController: NavHostController,
  model: ConfigViewModel = hiltViewModel(),
) {
  val state by model.screenState.collectAsState()
  // A new callback bundle is built on each recomposition. Each lambda turns a UI action into a
  // ConfigEvent for model.onEvent, except back, which pops the navigation stack directly.
  val clicked =
    ConfigEvent.OnClicked(
      onBackPressed = { navController.popBackStack() },
      onPasswordInputCompleted = { model.onEvent(ConfigEvent.PasswordCheck(it)) },
      onChangeSettingClicked = { osVersion, modelName -> model.onEvent(ConfigEvent.ChangeSetting(osVersion, modelName)) },
      onClearSettingsClicked = { model.onEvent(ConfigEvent.ClearSetting) },
    )

  // Navigation and alert dialogs are both driven by the same view model that receives the events
  // above.
  NavigationEvent(model, navController)

  ConfigContent(
    state = state,
    clicked = clicked,
    modifier = Modifier.fillMaxSize(),
  )

  ShowAlertDialog(model)
}

/**
 * The previews set isPasswordVerified to true so the edit form renders. They pass a no-argument
 * OnClicked, which relies on its default callbacks.
 */
@Preview("portrait", widthDp = 360, heightDp = 640, showBackground = true)
@Preview("landscape", widthDp = 640, heightDp = 360, showBackground = true)
@Composable
private fun ConfigContentPreview() {
  ConfigContent(
    state = ConfigScreenState(isPasswordVerified = true),
    clicked = ConfigEvent.OnClicked(),
    modifier = Modifier.fillMaxSize(),
  )
}
