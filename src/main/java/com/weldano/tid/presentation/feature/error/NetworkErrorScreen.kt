/*
 * Renders a full-screen network error page and routes the user's back and confirm actions either
 * through navigation or through callbacks. NetworkErrorScreen resolves the error type and code
 * from its arguments or from the ErrorPopup's errorHandler. It then hands them to ErrorContent,
 * which layers a back icon, a title and message column, a centered icon and a bottom confirm
 * button inside one Box. With a NavHostController, both actions pop the back stack and leave a
 * NavigationResult string in the revealed entry's savedStateHandle; without one, they call the
 * given lambdas and the handler's callbacks. Private helpers map each NetworkErrorType to its
 * icon, title and message.
 */
package com.weldano.tid.presentation.feature.error

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.app.jni.NEJni
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.model.ErrorPopup
import com.weldano.tid.presentation.feature.common.navigation.NavigationResult
import com.weldano.tid.presentation.feature.common.ui.PRIMARY_BUTTON_DEFAULT
import com.weldano.tid.presentation.feature.common.ui.PRIMARY_BUTTON_PRESSED
import com.weldano.tid.presentation.feature.common.ui.PretendardMedium
import com.weldano.tid.presentation.feature.common.ui.PretendardNormal
import com.weldano.tid.presentation.theme.selectedBackground

/**
 * 통합 네트워크 에러 화면
 *
 * 네트워크 에러 발생 시 사용자에게 에러 정보를 표시하고
 * 사용자 액션을 처리하는 화면입니다.
 */
@Composable
fun NetworkErrorScreen(
    navController: NavHostController? = null,
    errorType: NetworkErrorType? = null,
    errorCode: String? = null,
    errorPopup: ErrorPopup? = null,
    onBackClick: (() -> Unit)? = null,
    onConfirmClick: (() -> Unit)? = null,
) {
    // Nothing is drawn unless a nav controller or a popup error handler is present; the
    // onBackClick and onConfirmClick lambdas alone are not enough to show the screen.
    if (navController == null && errorPopup?.errorHandler == null) return

    // An explicit errorType takes precedence; otherwise the handler's noConnection flag decides,
    // and a missing handler or a false or null flag falls back to NO_RESPONSE.
    val resolvedErrorType = errorType ?: run {
        val errorHandler = errorPopup?.errorHandler
        when {
            // Comparing with == true makes a null noConnection count as false.
            errorHandler?.noConnection == true -> NetworkErrorType.NO_CONNECTION
            else -> NetworkErrorType.NO_RESPONSE
        }
    }

    // The code follows the same precedence: the argument first, then the handler's errorCode, and
    // it may end up null.
    val resolvedErrorCode = errorCode ?: errorPopup?.errorHandler?.errorCode

    // When the resolved code equals the value returned by NEJni.callProcess(""), no UI is drawn:
    // the confirm lambda and then the back lambda run directly, each only if non-null, and the nav
    // controller is not used.
    if (resolvedErrorCode == NEJni.callProcess("")) {
        if (onConfirmClick != null) {
            onConfirmClick()
        }
        if (onBackClick != null) {
            onBackClick()
        }
        return
    }

    // With a nav controller, the lambdas and the handler are ignored; without one, the caller's
    // onBackClick and then the handler's historyBackClicked fire, each only if non-null.
    val handleBackClick: () -> Unit = {
        if (navController != null) {
            navController.popBackStackWithResult(NavigationResult.ERROR_BACK_PRESSED.result)
        } else {
            onBackClick?.invoke()
            errorPopup?.errorHandler?.historyBackClicked?.invoke()
        }
    }

    // Mirrors handleBackClick for the confirm action, using ERROR_CONFIRM_PRESSED and
    // confirmClicked.
    val handleConfirmClick: () -> Unit = {
        if (navController != null) {
            navController.popBackStackWithResult(NavigationResult.ERROR_CONFIRM_PRESSED.result)
        } else {
            onConfirmClick?.invoke()
            errorPopup?.errorHandler?.confirmClicked?.invoke()
        }
    }

    // The system back gesture takes the same path as the on-screen back icon, so both produce
    // identical results.
    BackHandler {
        handleBackClick()
    }

    Surface(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        ErrorContent(
            errorType = resolvedErrorType,
            errorCode = resolvedErrorCode,
            onBackClick = handleBackClick,
            onConfirmClick = handleConfirmClick,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
        )
    }
}

/**
 * 에러 화면 컨텐츠 컴포넌트
 *
 * 뒤로가기 버튼, 콘텐츠, 아이콘, 하단 버튼을 Box로 오버랩하여 렌더링합니다.
 *
 * @param errorType 네트워크 에러 타입
 * @param errorCode 에러 코드
 * @param modifier Modifier
 * @param onBackClick 상단 뒤로가기 버튼 클릭
 * @param onConfirmClick 확인 버튼 클릭
 */
@Composable
fun ErrorContent(
    errorType: NetworkErrorType,
    errorCode: String?,
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit = {},
    onConfirmClick: () -> Unit = {},
) {
    var currentBackgroundColor by remember { mutableStateOf(Color.Transparent) }

    // 뒤로가기 버튼, 콘텐츠, 아이콘, 하단 버튼을 Box로 오버랩
    Box(
        modifier = modifier,
    ) {
        // The icon is pinned top-left in a 50dp square with 5dp start padding; the tap handler
        // lives on this modifier, so BackButton itself stays a plain image.
        BackButton(
            modifier = Modifier
                .padding(start = 5.dp)
                .size(50.dp)
                .align(Alignment.TopStart)
                .clickable {
                    currentBackgroundColor = selectedBackground
                    onBackClick()
                },
        )

        // 제목과 메시지
        ErrorContents(
            errorType = errorType,
            errorCode = errorCode,
            modifier = Modifier.fillMaxSize(),
        )

        // 아이콘
        androidx.compose.foundation.Image(
            painter = painterResource(
                id = getErrorIcon(errorType),
            ),
            contentDescription = NEJni.callProcess(""),
            modifier = Modifier
                .align(Alignment.Center),
        )

        // 확인 버튼
        BottomButton(text = stringResource(id = R.string.alert_ok),
            modifier = Modifier
                .align(Alignment.BottomCenter),
            onClick = onConfirmClick)
    }
}

/**
 * 에러 컨텐츠 컴포넌트
 *
 * @param errorType 네트워크 에러 타입
 * @param errorCode 에러 코드
 * @param modifier Modifier
 */
@Composable
fun ErrorContents(
    errorType: NetworkErrorType,
    errorCode: String?,
    modifier: Modifier = Modifier,
) {
    // The 26dp start and 86dp top insets place the title below the 50dp back-icon row rather than
    // under it.
    Column(
        modifier = modifier
            .padding(start = 26.dp, top = 86.dp, end = 0.dp, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 에러 제목
        Text(
            text = getErrorTitle(errorType),
            style = PretendardNormal(28.sp),
            color = Color(0xFF091840),
            lineHeight = 32.sp,
        )

        // 에러 메시지
        Text(
            text = getErrorMessage(errorType, errorCode),
            modifier = Modifier.padding(top = 16.dp),
            style = PretendardNormal(14.sp),
            color = Color(0xFF81889C),
        )
    }
}

/**
 * 에러 타입에 따른 아이콘 리소스 반환
 */
private fun getErrorIcon(errorType: NetworkErrorType): Int {
    // The when is exhaustive over the enum, so adding a NetworkErrorType forces a new branch here
    // as well as in getErrorMessage and getErrorTitle.
    return when (errorType) {
        NetworkErrorType.NO_CONNECTION -> R.drawable.icon_no_connection
        NetworkErrorType.NO_RESPONSE -> R.drawable.icon_no_response
    }
}

/**
 * 에러 타입에 따른 메시지 반환
 */
@Composable
private fun getErrorMessage(errorType: NetworkErrorType, errorCode: String?): String {
    return when (errorType) {
        NetworkErrorType.NO_CONNECTION -> stringResource(id = R.string.error_no_connection_message)
        NetworkErrorType.NO_RESPONSE -> {
            // For NO_RESPONSE with a non-empty code, the message is followed by
            // NEJni.callProcess(""), the code and a closing parenthesis; for example, code 504
            // appends that prefix, "504" and ")". A null or empty code leaves the message
            // unchanged.
            stringResource(id = R.string.error_no_response_message) + if (!errorCode.isNullOrEmpty()) NEJni.callProcess("") + errorCode + ")" else ""
        }
    }
}

/**
 * 하단 확인 버튼 컴포넌트
 *
 * @param text 버튼 텍스트
 * @param horizontalPadding 텍스트 크기(sp)
 * @param bottomPadding 버튼 높이(dp)
 * @param onClick 클릭 콜백
 * @param textColor 텍스트 색상
 * @param modifier Modifier
 */
@Composable
fun BottomButton(
    text: String,
    modifier: Modifier = Modifier,
    horizontalPadding: Int = 16,
    bottomPadding: Int = 48,
    onClick : () -> Unit,
    textColor: Color = Color.White
) {
    // The remembered interaction source is shared with Button so that its pressed state can drive
    // the custom background below.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Because the container color is transparent, this background modifier is what actually shows
    // the default or pressed color, in a 12dp rounded shape.
    val backgroundColor = if (isPressed) PRIMARY_BUTTON_PRESSED else PRIMARY_BUTTON_DEFAULT

    // The caller's modifier is applied first, so its alignment wraps the 16dp side and bottom
    // padding, the full width and the height taken from bottomPadding (48dp by default).
    Button(
        onClick = onClick,
        modifier = modifier
            .padding(start = 16.dp, end = 16.dp, top =0.dp, bottom = 16.dp)
            .fillMaxWidth()
            .height(bottomPadding.dp)
            .background(backgroundColor, RoundedCornerShape(12.dp)),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Black
        ),
        interactionSource = interactionSource
    ) {
        // The textColor argument overrides the Black contentColor set on the button.
        Text(
            text = text,
            style = PretendardMedium(horizontalPadding.sp),
            color = textColor
        )
    }
}


/**
 * The preview shows the NO_RESPONSE layout with no-op actions; its code comes from
 * NEJni.callProcess(""), so the parenthesized suffix appears only if that value is non-empty.
 */
@Preview(showSystemUi = true)
@Composable
fun DefaultPreview(){
    ErrorContent(
        errorType = NetworkErrorType.NO_RESPONSE,
        errorCode = NEJni.callProcess(""),
        modifier = Modifier.fillMaxSize(),
    )
}


/**
 * ContentScale.Inside shrinks the icon if it is larger than the bounds set by the modifier but
 * never enlarges it.
 */
@Composable
fun BackButton(modifier: Modifier = Modifier){
    val painter = painterResource(id = R.drawable.icon_history_back)

    androidx.compose.foundation.Image(
        painter = painter,
        contentDescription = NEJni.callProcess(""),
        modifier = modifier,
        contentScale = ContentScale.Inside
    )
}

@Composable
private fun getErrorTitle(errorType: NetworkErrorType): String {
    // The title uses the same two-way enum mapping as getErrorIcon, resolved through
    // stringResource, which is why this function must be composable.
    return stringResource(
        id = when (errorType) {
            NetworkErrorType.NO_CONNECTION -> R.string.error_no_connection_title
            NetworkErrorType.NO_RESPONSE -> R.string.error_no_response_title
        }
    )
}

/**
 * popBackStack과 함께 결과를 전달합니다.
 *
 * @param result 전달할 결과 문자열
 */
private fun NavHostController.popBackStackWithResult(result: String) {
    // If popping leaves no current entry, the safe call skips storing the result, so no screen
    // receives it.
    popBackStack()
    // 백스택 처리 후 실행되어 새로운 화면에 전달됨
    this.currentBackStackEntry?.savedStateHandle?.set(NEJni.callProcess(""), result)
}
