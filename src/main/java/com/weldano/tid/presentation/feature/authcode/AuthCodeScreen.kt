/*
 * Shows a screen for entering a seven-digit auth code for QR login and sends the completed code to
 * the view model. AuthCodeScreen connects navigation and AuthCodeViewModel to the stateless
 * AuthCodeContent, which stacks TopBar above InputAuthCode. InputAuthCode keeps seven
 * one-character boxes in a single array state, with a matching list of FocusRequesters. Typing a
 * digit moves focus forward and backspace moves it back. When a digit lands in the last box and
 * all seven boxes are filled, the joined string goes to onDone. The screen's onDone dispatches
 * RequestQrLogin and then pops the back stack.
 */
package com.weldano.tid.presentation.feature.authcode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.authcode.event.AuthCodeEvent
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.components.TopBarDivider
import com.weldano.tid.presentation.feature.common.ui.PretendardMedium
import com.weldano.tid.presentation.feature.main.components.CloseButton
import kotlinx.coroutines.delay

/**
 * Binds the close and done callbacks to navigation and the view model. The sharedViewModel handoff
 * runs in an effect after the first composition, so it happens before any user input could reach
 * onDone.
 */
@Composable
fun AuthCodeScreen(
    navController: NavHostController,
    sharedViewModel: SharedViewModel,
    viewModel: AuthCodeViewModel = hiltViewModel()
) {
    val keyboardController = LocalSoftwareKeyboardController.current

    // Because the effect is keyed on Unit, a different sharedViewModel passed on a later
    // recomposition is never handed to the view model.
    LaunchedEffect(Unit) { // 한 번만 주입
        viewModel.setSharedViewModel(sharedViewModel)
    }

    // onDone sends the request and pops the screen right away, without waiting for any result from
    // the view model.
    AuthCodeContent(
        buttonClickEvent = AuthCodeEvent.OnClicked(
            closeClicked = {
                navController.popBackStack()
            },
            onDone = { authCode ->
                viewModel.onEvent(AuthCodeEvent.RequestQrLogin(authCode = authCode))
                navController.popBackStack()
            }
        ),
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White)
    )

    // The keyboard controller can be null, and then this effect does nothing.
    LaunchedEffect(Unit) {
        keyboardController?.show()
    }
}

/**
 * Builds OnClicked with no arguments, so the preview uses that event's default callbacks for both
 * close and done.
 */
@Preview(showSystemUi = true)
@Composable
fun DefaultPreview() {
    AuthCodeContent(
        buttonClickEvent = AuthCodeEvent.OnClicked()
    )
}

/**
 * Holds no state of its own. Both callbacks arrive bundled in the OnClicked event and are split
 * between TopBar and InputAuthCode.
 */
@Composable
fun AuthCodeContent(
    buttonClickEvent: AuthCodeEvent.OnClicked,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
    ) {
        TopBar(
            closeClicked = buttonClickEvent.closeClicked,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
        )
        TopBarDivider()
        InputAuthCode(
            onDone = buttonClickEvent.onDone,
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * Each box holds either an empty string or one digit. Focus movement between boxes is driven
 * entirely by the requesters list, indexed the same way as devices.
 */
@Composable
fun InputAuthCode(
    onDone: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Survives configuration changes, so the initial focus request below runs only once and not
    // again after recreation.
    var flag by rememberSaveable { mutableStateOf(false) }
    val localFocusManager = LocalFocusManager.current
    // The array is always swapped for a new copy rather than changed in place, because arrays
    // compare by reference and an in-place edit would not register as a new state value.
    val devices = remember { mutableStateOf(Array(7) { "" }) }
    // Sized from devices so that requesters[i] always belongs to box i.
    val requesters = remember {
        List(devices.value.size) {
            FocusRequester()
        }
    }
    val style = PretendardMedium(28.sp)

    Box(
        modifier = modifier.padding(bottom = 300.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.align(Alignment.Center)) {
            Text(
                text = stringResource(id = R.string.qr_login_auth_code_guide),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                color = Color(0xFF091840),
                style = PretendardMedium(16.sp)
            )
            Spacer(modifier = Modifier.height(22.dp))
            Row(verticalAlignment = Alignment.Top) {
                // The count of seven here must stay equal to the size of devices, or the index
                // lookups into devices and requesters will go out of range.
                repeat(7) { index ->
                    Column {
                        // The change is accepted only if the text is empty or a single digit.
                        // Pasting "12" or typing a letter is dropped, and the box keeps its old
                        // value.
                        BasicTextField(
                            value = devices.value[index],
                            onValueChange = { text ->
                                if (
                                    text.length <= 1 &&
                                    text.all { it.isDigit() }
                                ) {
                                    // Copies the array and replaces only this box's entry.
                                    devices.value = devices.value
                                        .toMutableList()
                                        .also { it[index] = text }
                                        .toTypedArray()

                                    // Focus moves forward only when a digit was entered. Clearing
                                    // a box leaves focus where it is, and the last box has no next
                                    // box.
                                    if (text.length == 1) {
                                        if (index < devices.value.lastIndex) {
                                            requesters[index + 1].requestFocus()
                                        }
                                    }

                                    // Joining only counts when every box is filled. For example,
                                    // if box 3 is still empty the result has six characters, so
                                    // the length check stops onDone from firing.
                                    if (index == devices.value.lastIndex && text.length == 1) {
                                        localFocusManager.clearFocus()

                                        // 코드 파라미터에 값을 담아서 넘겨주기 위해 devices.value를 String으로 변환
                                        val authCodeValue = devices.value.joinToString(separator = "")
                                        if (authCodeValue.length == 7) {
                                            onDone(authCodeValue)
                                        }
                                    }
                                }
                            },
                            modifier = Modifier
                                .width(29.dp)
                                .background(color = Color.Transparent)
                                .padding(start = 6.dp)
                                .focusRequester(requesters[index])
                                .onFocusChanged { focusChangedState ->
                                    if (focusChangedState.isFocused) {
                                        // Any box that gains focus is emptied. Revisiting a box to
                                        // correct it therefore needs retyping, and a box reached
                                        // by backspace is cleared as well.
                                        devices.value = devices.value.toMutableList().also {
                                            it[index] = ""
                                        }.toTypedArray()
                                    }
                                }
                                // 백 스페이스 키 감지
                                .onKeyEvent { keyEvent ->
                                    if (
                                        keyEvent.isBackKeyPressed()
                                    ) {
                                        // The first box has no previous box, so backspace there
                                        // does not move focus.
                                        if (index > 0) {
                                            requesters[index - 1].requestFocus()
                                        }
                                    }
                                    // Returning false lets the key event continue to the text
                                    // field, so backspace still edits the current box.
                                    false
                                },
                            textStyle = style,
                            keyboardOptions = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Done
                            ),
                            keyboardActions = KeyboardActions(
                                onDone = {
                                    localFocusManager.clearFocus()
                                },
                                onNext = {
                                    if (index < devices.value.lastIndex) {
                                        requesters[index + 1].requestFocus()
                                    }
                                }
                            )
                        )
                        Spacer(modifier = Modifier.height(5.dp))
                        Box(
                            modifier = Modifier
                                .width(29.dp)
                                .height(3.dp)
                                .background(color = Color(0xFFCED1D9))
                        )
                    }
                    // Groups the boxes as 2-3-2 with 16 dp gaps after indices 1 and 4, 8 dp
                    // between the others, and nothing after the last. The row is 7×29 + 4×8 + 2×16
                    // = 267 dp wide.
                    Spacer(modifier = Modifier.width(
                        when (index) {
                            1, 4 -> 16
                            6 -> 0
                            else -> 8
                        }.dp
                    ))
                }
            }
        }
    }

    // The flag check means that after recreation, flag is already true and focus is not forced
    // back to the first box. Otherwise, focus goes to the first box 100 ms after the first
    // composition.
    LaunchedEffect(Unit) {
        if (!flag) {
            flag = true
            delay(100)
            requesters[0].requestFocus()
        }
    }
}

/**
 * Matching only KeyUp gives one focus move per press, rather than one on key down and another on
 * key up.
 */
private fun KeyEvent.isBackKeyPressed(): Boolean {
    return type == KeyEventType.KeyUp && key == Key.Backspace
}

/**
 * Places the title in the center and the close button at the right edge, over a bar whose size
 * comes from the caller's modifier.
 */
@Composable
fun TopBar(closeClicked: () -> Unit, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(id = R.string.qr_login_input_auth_code),
            modifier = Modifier.align(Alignment.Center),
            color = Color(0xFF091840),
            style = PretendardMedium(18.sp)
        )
        CloseButton(
            onClick = closeClicked,
            Modifier
                .align(alignment = Alignment.CenterEnd)
                .padding(end = 3.dp)
        )
    }
}
