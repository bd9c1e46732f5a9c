/*
 * Builds the home screen of a WebView-based app. Before login it shows a pre-login web page with a
 * login button, and after login it shows the main web view driven by the shared view model.
 * HomeScreen ties HomeViewModel and SharedViewModel together and packs their actions into one
 * HomeEvent.OnClicked bundle. HomeContent then routes that bundle to PostLoginMain or
 * PreLoginMain, depending on screenState.isLoggedIn. Login and logout run as coroutines on the
 * shared view model, while reloads, errors and the permission prompt are posted as events to
 * HomeViewModel. ServerEnvChip draws four chips for choosing the server environment.
 */
package com.weldano.tid.presentation.feature.home

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.ElevatedFilterChip
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import com.app.jni.NEJni
import com.google.android.gms.common.util.ProcessUtils
import com.skt.tid.view.webview.WebViewStorageUtil
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.components.ShowAlertDialog
import com.weldano.tid.presentation.feature.common.model.LoginRequest
import com.weldano.tid.presentation.feature.common.model.PresentWebParams
import com.weldano.tid.presentation.feature.common.model.ServerEnvState
import com.weldano.tid.presentation.feature.common.model.SharedScreenState
import com.weldano.tid.presentation.feature.common.navigation.NavigationEvent
import com.weldano.tid.presentation.feature.error.BottomButton
import com.weldano.tid.presentation.feature.home.event.HomeEvent
import com.weldano.tid.presentation.feature.main.MainWebView
import com.weldano.tid.presentation.feature.main.components.CheckAlarmPermission
import com.weldano.tid.presentation.feature.main.createUrlLoadInterface
import com.weldano.tid.presentation.feature.main.getJavascriptInterface
import com.weldano.tid.sdk.view.custom.TidWebView
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

@Preview(showSystemUi = true)
@Composable
fun DefaultPreview() {
    // The preview builds SharedViewModel directly from a bare Application instead of through Hilt.
    // It passes a null preLoginPath and the default OnClicked, so nothing is forwarded to a
    // HomeViewModel.
    val sharedViewModel = SharedViewModel(Application())
    val serverEnvState by sharedViewModel.serverEnvState.collectAsState()
    val screenState by sharedViewModel.screenState.collectAsState()
    HomeContent(serverEnvState, screenState, null, sharedViewModel, true, Modifier.fillMaxSize())
}

@Composable
fun HomeScreen(
    controller: NavHostController,
    sharedViewModel: SharedViewModel,
    onLoginResult: (Boolean) -> Unit,
    homeViewModel: HomeViewModel = hiltViewModel(),
) {
    val context = LocalContext.current
    val serverEnvState by sharedViewModel.serverEnvState.collectAsState()
    val screenState by sharedViewModel.screenState.collectAsState()
    val coroutineScope = rememberCoroutineScope()

    // This is read again on every recomposition of HomeScreen, but HomeContent uses it only as the
    // initial value of its saved flag, so a later change here does not reset that flag.
    val isShownAlarmPermission = homeViewModel.isShownAlarmPermission()
    val preLoginPath = homeViewModel.getPreLoginPath()

    // Keyed on Unit, so it runs once when HomeScreen enters composition and is not repeated on
    // recomposition.
    LaunchedEffect(Unit) {
        homeViewModel.setSharedViewModel(sharedViewModel)
    }

    // The first, positional lambda handles environment selection and forwards the chosen value as
    // a SetServerEnv event. Login and logout launch coroutines on sharedViewModel; the other
    // callbacks post events to homeViewModel, except setSwipeEnabled, which is the caller's
    // onLoginResult.
    val clicked = HomeEvent.OnClicked(
        { env ->
            homeViewModel.onEvent(HomeEvent.SetServerEnv(env))
        },
        loginClicked = {
            coroutineScope.launch {
                // Launched in the composition-scoped coroutineScope, so a pending login request is
                // cancelled if HomeScreen leaves composition; LoginRequest captures the current
                // Context.
                sharedViewModel.requestLogin(LoginRequest(context))
            }
        },
        setSwipeEnabled = onLoginResult,
        checkAlarmPermission = {
            homeViewModel.onEvent(HomeEvent.PermissionRequestShown)
        },
        requestLogout = {
            coroutineScope.launch {
                sharedViewModel.requestLogout()
            }
        },
        onErrorOccurred = { retry, message ->
            homeViewModel.onEvent(HomeEvent.OnErrorOccurred(retry, message))
        },
        requestReload = { view ->
            homeViewModel.onEvent(HomeEvent.RequestReload(view))
        }
    )

    NavigationEvent(homeViewModel, controller)

    HomeContent(
        serverEnvState = serverEnvState, screenState = screenState,
        preLoginPath, sharedViewModel,
        isAlarmPermissionShown = isShownAlarmPermission,
        modifier = Modifier.fillMaxSize(),
        clicked = clicked
    )

    ShowAlertDialog(homeViewModel)
}

@Composable
fun HomeContent(
    serverEnvState: ServerEnvState,
    screenState: SharedScreenState,
    preLoginPath: String?,
    sharedViewModel: SharedViewModel,
    isAlarmPermissionShown: Boolean,
    modifier: Modifier = Modifier,
    clicked: HomeEvent.OnClicked = HomeEvent.OnClicked()
) {
    // rememberSaveable keeps the flag across activity recreation, so the parameter only seeds it.
    // Once set to true here, it stays true for this saved state.
    var alarmPermissionShown by rememberSaveable { mutableStateOf(isAlarmPermissionShown) }
    Box(modifier = modifier) {
        if (screenState.isLoggedIn) {
            // Runs only on API 33 (TIRAMISU) and later; on older versions the flag keeps its
            // initial value. The flag is flipped before the prompt is composed, so the next
            // recomposition skips this block and drops CheckAlarmPermission from composition.
            // clicked.checkAlarmPermission posts PermissionRequestShown when the bundle comes from
            // HomeScreen.
            if (!alarmPermissionShown && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                alarmPermissionShown = true
                clicked.checkAlarmPermission()
                CheckAlarmPermission()
            }

            // mainWebViewParams may be null and is passed on unchanged. The logout callback
            // doubles as MainWebView's invalid-token handler, and scroll-state changes feed
            // setSwipeEnabled.
            PostLoginMain(
                params = screenState.mainWebViewParams,
                sharedViewModel = sharedViewModel,
                onLogout = clicked.requestLogout,
                onReload = clicked.requestReload,
                onErrorOccurred = clicked.onErrorOccurred,
                modifier = modifier,
                onSwipeEnabled = clicked.setSwipeEnabled
            )
        } else {
            PreLoginMain(
                preLoginPath = preLoginPath,
                sharedViewModel = sharedViewModel,
                serverEnvState = serverEnvState,
                modifier = modifier,
                clicked = clicked,
            )
        }
    }
}

/**
 * Adapter that maps the HomeEvent callbacks onto MainWebView's parameter names without adding
 * behaviour.
 */
@Composable
fun PostLoginMain(
    params: PresentWebParams?,
    sharedViewModel: SharedViewModel,
    onLogout: () -> Unit,
    onReload: (WebView) -> Unit,
    onErrorOccurred: (retry: () -> Unit, message: String) -> Unit,
    modifier: Modifier = Modifier,
    onSwipeEnabled: (Boolean) -> Unit
) {
    MainWebView(
        webParams = params,
        viewModel = sharedViewModel,
        onInvalidToken = onLogout,
        onReload = onReload,
        onError = onErrorOccurred,
        modifier = modifier,
        onScrollStateChanged = onSwipeEnabled
    )
}

@Composable
fun PreLoginMain(
    preLoginPath: String?,
    sharedViewModel: SharedViewModel,
    serverEnvState: ServerEnvState,
    modifier: Modifier = Modifier,
    clicked: HomeEvent.OnClicked = HomeEvent.OnClicked()
) {
    // Holds the TidWebView made in the AndroidView factory, so the activity-result handler and the
    // reload collector can reach it. It uses plain remember, so it is lost with the composition
    // and set again when the factory runs.
    var webView by remember { mutableStateOf<TidWebView?>(null) }
    val context: Context = LocalContext.current

    // The launcher is handed to the URL event interface so that web page actions can start other
    // activities. Only RESULT_OK is handled: a string extra, read under a key from
    // NEJni.callProcess, decides between stepping back in web history and finishing the activity.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val stringExtra = result.data?.getStringExtra(NEJni.callProcess(""))
            if (stringExtra == NEJni.callProcess("")) {
                // Goes back in WebView history when possible, otherwise finishes the hosting
                // activity; the as? cast yields null for a non-Activity context, and then nothing
                // happens.
                if (webView?.canGoBack() == true) webView?.goBack()
                else (context as? Activity)?.finish()
            } else if (stringExtra == NEJni.callProcess("")) {
                (context as? Activity)?.finish()
            }
        }
    }
    val coroutineScope = rememberCoroutineScope()

    // The key is the flow object itself, so the effect restarts only if sharedViewModel exposes a
    // different flow instance. collectLatest runs in the composition scope until the screen leaves
    // composition.
    LaunchedEffect(sharedViewModel.mainReloadRequest) {
        coroutineScope.launch {
            sharedViewModel.mainReloadRequest.collectLatest { isReload ->
                if (isReload) {
                    // A true value reloads the current WebView through the view model. If the
                    // factory has not run yet, webView is null and the request is dropped; false
                    // values are ignored.
                    webView?.let { view -> clicked.requestReload(view) }
                }

            }
        }
    }

    Box(modifier = modifier.background(Color.White)) {
        // The factory runs once per AndroidView instance. update loads preLoginPath only when it
        // is non-null, and the 100dp bottom padding leaves room for the login button overlaid at
        // the bottom.
        AndroidView(
            factory = { context ->
                TidWebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    // Stores the new view in state from inside the factory, so later callbacks see
                    // it without waiting for update.
                    webView = this

                    // From Android P, WebView data directories cannot be shared between processes.
                    // When the current process name differs from the package name, a suffix named
                    // after that process is applied before the view is used further.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                        context.packageName != ProcessUtils.getMyProcessName()
                    ) {
                        WebViewStorageUtil.applyDataDirectorySuffix(ProcessUtils.getMyProcessName())
                    }

                    // Registers the bridge from getJavascriptInterface, which sends sub-webview
                    // requests to handleSubWebView on this view, under the name returned by
                    // NEJni.callProcess.
                    addJavascriptInterface(
                        getJavascriptInterface({ data, callback ->
                            handleSubWebView(data, callback)
                        }, context),
                        NEJni.callProcess("")
                    )
                    // URL events are handled by an interface built around the same launcher, which
                    // ties page navigation to the result handler above.
                    setOnUrlEvent(
                        createUrlLoadInterface(context, launcher)
                    )
                }
            },
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 100.dp),
            update = { view ->
                preLoginPath?.let { view.loadUrl(it) }
            }
        )

        // Aligned bottom-centre inside the 100dp strip kept free by the WebView's padding; a tap
        // runs loginClicked, which with the default OnClicked is whatever that class supplies.
        BottomButton(
            stringResource(R.string.login),
            modifier = Modifier.align(Alignment.BottomCenter),
            onClick = clicked.loginClicked
        )
    }
}

/**
 * Each chip is marked selected when the matching ServerEnvState check is true and shows a check
 * icon only then. Tapping a chip passes an environment value obtained from NEJni.callProcess to
 * onSelect; the chip itself changes nothing until state changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerEnvChip(
    state: ServerEnvState,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(modifier) {
        ElevatedFilterChip(
            selected = state.isDev(),
            onClick = { onSelect(NEJni.callProcess("")) },
            label = { Text(stringResource(R.string.dev)) },
            leadingIcon = if (state.isDev()) {
                {
                    Icon(
                        imageVector = Icons.Filled.Done,
                        contentDescription = stringResource(R.string.done),
                        modifier = Modifier.size(FilterChipDefaults.IconSize)
                    )
                }
            } else {
                // A null leadingIcon leaves an unselected chip without an icon, so only the
                // selected chip carries the check mark.
                null
            },
        )
        // Fixed 10dp gaps separate the four chips in the Row.
        Spacer(Modifier.width(10.dp))
        ElevatedFilterChip(
            selected = state.isStg(),
            onClick = { onSelect(NEJni.callProcess("")) },
            label = { Text(stringResource(R.string.stg)) },
            leadingIcon = if (state.isStg()) {
                {
                    Icon(
                        imageVector = Icons.Filled.Done,
                        contentDescription = stringResource(R.string.done),
                        modifier = Modifier.size(FilterChipDefaults.IconSize)
                    )
                }
            } else {
                null
            },
        )
        Spacer(Modifier.width(10.dp))
        ElevatedFilterChip(
            selected = state.isQa(),
            onClick = { onSelect(NEJni.callProcess("")) },
            label = { Text(stringResource(R.string.qa)) },
            leadingIcon = if (state.isQa()) {
                {
                    Icon(
                        imageVector = Icons.Filled.Done,
                        contentDescription = stringResource(R.string.done),
                        modifier = Modifier.size(FilterChipDefaults.IconSize)
                    )
                }
            } else {
                null
            },
        )
        Spacer(Modifier.width(10.dp))
        ElevatedFilterChip(
            selected = state.isProd(),
            onClick = { onSelect(NEJni.callProcess("")) },
            label = { Text(stringResource(R.string.prod)) },
            leadingIcon = if (state.isProd()) {
                {
                    Icon(
                        imageVector = Icons.Filled.Done,
                        contentDescription = stringResource(R.string.done),
                        modifier = Modifier.size(FilterChipDefaults.IconSize)
                    )
                }
            } else {
                null
            },
        )
    }
}
