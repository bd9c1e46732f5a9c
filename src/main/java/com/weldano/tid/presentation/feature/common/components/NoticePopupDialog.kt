/*
 * Shows an app-start popup whose body is a web page, either filling the screen or as a centered
 * card, with a footer bar for closing. NoticePopupDialog picks the popup detail and routes on its
 * size to FullSizePopup or HalfSizePopup. Both layouts place PopupContents, and for non-system
 * popups also BottomBar. PopupContents builds one TidWebView, loads the popup's contents link and
 * covers the page with a click layer that reports taps. BottomBar keeps a toggle and passes its
 * value to onCloseClicked when the close row is tapped.
 */
package com.weldano.tid.presentation.feature.common.components

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.view.ViewGroup
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.app.jni.NEJni
import com.google.android.gms.common.util.ProcessUtils
import com.skt.tid.view.webview.WebViewStorageUtil
import com.weldano.tid.domain.model.http.response.app.AppInitPopup
import com.weldano.tid.domain.model.http.response.app.AppInitPopupDetail
import com.weldano.tid.domain.model.http.response.app.PopupSize
import com.weldano.tid.domain.model.http.response.app.TargetLinkType
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.ui.PretendardMedium
import com.weldano.tid.presentation.feature.main.createUrlLoadInterface
import com.weldano.tid.presentation.feature.main.getJavascriptInterface
import com.weldano.tid.sdk.view.custom.TidWebView

@Composable
fun NoticePopupDialog(
    popup: AppInitPopup,
    clicked: OnClicked,
) {
    // The system detail wins when both are set; if both system and notice are null, nothing is
    // drawn.
    val popupInfo = popup.system ?: popup.notice ?: return

    // Any size other than FSZ, including the HSZ used in the preview, falls through to the
    // half-size card.
    if (popupInfo.popupSize == PopupSize.FSZ){
        FullSizePopup(popup, clicked)
    } else {
        HalfSizePopup(
            popup=popup,
            clicked=clicked
        )
    }
}

@Composable
fun FullSizePopup(
    popup: AppInitPopup,
    clicked: OnClicked,
) {
    // The 55.dp bottom padding matches BottomBar's fixed height, so the bar aligned to the bottom
    // does not cover the page; system popups have no bar and use the full height.
    Box(modifier = Modifier.fillMaxSize()) {
        // 컨텐츠
        PopupContents(
            popup = popup,
            onContentsClicked=clicked.onContentsClicked,
            modifier = Modifier
                .padding(bottom = if(popup.isSystemPopup()) 0.dp else 55.dp)  // 하단바 높이
                .fillMaxSize()
        )

        // System popups get no bar here, so the only close path this file offers them is
        // onContentsClicked.
        if (!popup.isSystemPopup()) {
            // 하단 Bar
            BottomBar(
                onCloseClicked = clicked.onCloseClicked,
                modifier = Modifier.align(Alignment.BottomStart)
            )
        }

    }
}

@Composable
fun HalfSizePopup(
    popup: AppInitPopup,
    clicked: OnClicked,
){
    // A half-transparent black scrim fills the screen; the empty tap handler consumes taps outside
    // the card so they do not reach content behind it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0x80000000))
            .pointerInput(Unit) {
                detectTapGestures(onTap = {
                    // 외부 터치 막기
                })
            }
    ) {
        // The card is 328.dp wide. Its height is the 322.dp contents plus 55.dp when the bar is
        // shown, giving 377.dp, or 322.dp for system popups.
        Surface(
            shape = RoundedCornerShape(20.dp),
            modifier = Modifier
                .width(328.dp)
                .align(Alignment.Center)
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                PopupContents(
                    popup = popup,
                    onContentsClicked=clicked.onContentsClicked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(322.dp)
                )

                if (!popup.isSystemPopup()) {
                    BottomBar(
                        onCloseClicked = clicked.onCloseClicked
                    )
                }
            }
        }
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun PopupContents(
    popup: AppInitPopup,
    onContentsClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Without a contents link this composable emits nothing, so the enclosing layout may show only
    // the bar or an empty card.
    val contentsLink = popup.getContentsLink() ?: return
    // Holds the view made in the factory so the result callback, registered before the view
    // exists, can reach it; remember keeps it across recompositions.
    val webView = remember { mutableStateOf<TidWebView?>(null) }
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK results are examined. The status extra is compared with values
                // from NEJni.callProcess to decide between stepping the web view back and
                // finishing the host activity.
                val status = result.data?.getStringExtra(NEJni.callProcess(""))
                if (status == NEJni.callProcess("")) {
                    // With no back history, the same status finishes the activity instead; the
                    // cast is skipped when the context is not an Activity.
                    if (webView.value?.canGoBack() == true) {
                        webView.value?.goBack()
                    } else {
                        (context as? Activity)?.finish()
                    }
                } else if (status == NEJni.callProcess("")) {
                    (context as? Activity)?.finish()
                }
            }
        }
    )
    Box(modifier = modifier) {
        // The factory runs once per view and does all setup, while the page itself is loaded in
        // update, after the view is configured.
        AndroidView(
            factory = { ctx ->
                TidWebView(ctx).apply {
                    // MATCH_PARENT makes the web view fill this Box, whose size comes from the
                    // caller's modifier.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    webView.value = this
                    // Setup WebView
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ctx.packageName != ProcessUtils.getMyProcessName()) {
                        // On Android P and newer, WebView data directories cannot be shared
                        // between processes, so when running outside the main package process a
                        // suffix taken from the process name is applied.
                        WebViewStorageUtil.applyDataDirectorySuffix(ProcessUtils.getMyProcessName())
                    }
                    // Registers the JavaScript bridge under the name returned by
                    // NEJni.callProcess; calls from the page with a link and a button go to
                    // handleSubWebView.
                    addJavascriptInterface(
                        getJavascriptInterface(
                            { link, button -> handleSubWebView(link, button) },
                            ctx
                        ),
                        NEJni.callProcess("")
                    )
                    // The launcher is handed over so any activity started from a URL event reports
                    // back to the onResult block above.
                    setOnUrlEvent(
                        createUrlLoadInterface(
                            ctx,
                            launcher
                        )
                    )
                }
            },
            modifier = Modifier.fillMaxSize(),
            update={ view ->
                view.loadUrl(contentsLink)
            }
        )

        // 전체 영역 클릭 핸들러
        Box(modifier = Modifier
            .fillMaxSize()
            .clickable {
                // This transparent overlay is drawn above the web view, so it takes taps anywhere
                // in the area before the page does.
                onContentsClicked()
            }
        )
    }

}

@Composable
fun BottomBar(
    onCloseClicked: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // rememberSaveable keeps the toggle across configuration changes; it starts unchecked each
    // time the bar first appears.
    var isChecked by rememberSaveable { mutableStateOf(false) }

    Box(modifier = modifier
        .fillMaxWidth()
        .height(55.dp)
        .background(Color.White)
    ) {
        // As the Box's first child, the divider sits at the top edge of the bar.
        HorizontalDivider(thickness = 1.dp, color = Color(0xFFEBEBEB))

        Row(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .clickable { isChecked = !isChecked }
                .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The icon swaps between selection_on and selection_off to show the toggle; tapping
            // anywhere in this row flips it.
            Image(
                painter = painterResource(
                    id = if (isChecked) R.drawable.selection_on else R.drawable.selection_off
                ),
                contentDescription = NEJni.callProcess(""),
                modifier = Modifier.padding(start = 3.dp)
            )
            Spacer(modifier = Modifier.width(8.dp))

            Text(
                text = stringResource(R.string.do_not_watch_again),
                color = Color(0xFF7F7F7F),
                style = PretendardMedium(14.sp)
            )
        }

        // Tapping close passes the current toggle value, so the caller receives true only if the
        // row was left checked.
        Row(modifier = Modifier
            .align(Alignment.CenterEnd)
            .clickable { onCloseClicked(isChecked) }
            .padding(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_close_small),
                contentDescription = NEJni.callProcess(""),
            )

            Spacer(modifier = Modifier.width(6.dp))

            Text(
                text = stringResource(R.string.common_close),
                modifier = Modifier.padding(end = 8.dp),
                color = Color(0xFF7F7F7F),
                style = PretendardMedium(14.sp)
            )
        }
    }
}

@Preview(showSystemUi = true)
@Composable
fun DefaultPreview() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Gray)
    ) {

        // The preview builds a system, half-size popup, so it renders the centered card without
        // the bottom bar.
        val popup = AppInitPopup(
            system =  AppInitPopupDetail(
                0,
                contents = NEJni.callProcess(""),
                title = NEJni.callProcess(""),
                targetLink = null,
                targetLinkType = TargetLinkType.ALK,
                popupSize = PopupSize.HSZ,
                login = true
            ),
            notice = null
        )

        NoticePopupDialog(
            popup = popup,
            clicked = OnClicked(
                onCloseClicked = {},
                onContentsClicked = {}
            )
        )
    }
}
