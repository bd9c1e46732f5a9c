/*
 * Builds the app's main screen: a ViewPager2 hosted through AndroidView, layered under a top tab
 * bar, coach marks and a side menu, plus popup, error, loading and update dialogs. MainScreen
 * collects state from MainViewModel and SharedViewModel, turns clicks into MainEvent calls on
 * viewModel.onEvent, and registers the view model as a lifecycle observer for as long as the
 * screen is composed. The pager instance is shared through pagerState, so tab clicks, deep-link
 * observers and the back handler can all move pages. pagerState stays null until the AndroidView
 * factory runs, and setCurrentPage does nothing on null. TopBar picks each tab icon from the
 * current HomeScreenType.
 */
package com.weldano.tid.presentation.feature.main

import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.viewpager2.widget.ViewPager2
import com.app.jni.NEJni
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.components.NoticePopupDialog
import com.weldano.tid.presentation.feature.common.components.OnClicked
import com.weldano.tid.presentation.feature.common.components.ShowAlertDialog
import com.weldano.tid.presentation.feature.common.components.ShowLoadingDialog
import com.weldano.tid.presentation.feature.common.components.TopBarDivider
import com.weldano.tid.presentation.feature.common.model.HomeScreenType
import com.weldano.tid.presentation.feature.common.model.SharedScreenState
import com.weldano.tid.presentation.feature.common.navigation.NavigationEvent
import com.weldano.tid.presentation.feature.error.NetworkErrorScreen
import com.weldano.tid.presentation.feature.main.components.SideMenu
import com.weldano.tid.presentation.feature.main.event.MainEvent
import com.weldano.tid.presentation.feature.main.event.TutorialState
import kotlinx.coroutines.launch

@Composable
fun MainContent(
    sharedState: SharedScreenState,
    screenState: MainScreenState,
    pagerState: MutableState<ViewPager2?>,
    viewModel: MainViewModel,
    sharedVM: SharedViewModel,
    navController: NavHostController,
    onEvent: MainEvent.OnClicked = MainEvent.OnClicked()
) {
    // Scope of the current lifecycle owner. It drives the page-change callback and the deferred
    // page jump in the update block.
    val lifecycleScope = LocalLifecycleOwner.current.lifecycleScope
    // Starts on page 1 and survives configuration changes through rememberSaveable. The callback
    // gets this state, and the update block keeps pushing the pager back to it.
    val currentPageIndex = rememberSaveable { mutableIntStateOf(1) }

    // Returns true when it asked the pager to move and false when the pager already shows that
    // page. Before the pager exists, currentItem is null, so the check fails; setCurrentPage then
    // does nothing, yet true is still returned.
    val setPageIndex = { index: Int ->
        if (pagerState.value?.currentItem != index) {
            setCurrentPage(pagerState.value, index)
            true
        } else {
            false
        }
    }

    // The first handler reuses the boolean. On page 1, setPageIndex(1) returns false, so
    // sharedVM.requestMainReload() runs instead of a page move. The other two handlers drop the
    // result.
    val onTabClicked = MainEvent.TabClicked(
        { if(!setPageIndex(1)) {
            sharedVM.requestMainReload()
        } },
        { setPageIndex(0) },
        { setPageIndex(2) }
    )

    // 메인 화면
    Box(modifier = Modifier.fillMaxSize()) {
        // 1. 뷰페이저 (가장 아래)
        Box(modifier = Modifier
            .fillMaxSize()
            .padding(top = 57.dp)
            ) {
            // The factory runs once to create the pager. update runs again on recompositions that
            // read currentPageIndex.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context ->
                    ViewPager2(context).apply {
                        // The adapter gets the nav controller, the shared view model and a setter
                        // built around this same pager.
                        adapter = ViewPagerAdapter(navController, sharedVM, PagerInputEnabledSetter(this))

                        // The callback gets both view models and the saveable index state, and
                        // uses lifecycleScope for any work it launches.
                        registerOnPageChangeCallback(MainPageChangeCallback(lifecycleScope, sharedVM, viewModel, currentPageIndex))

                        // Keeps up to two pages on each side of the visible one created, instead
                        // of rebuilding them on each swipe.
                        offscreenPageLimit = 2
                        // Publishes the pager so setPageIndex, the back handler and the deep-link
                        // observers can reach it.
                        pagerState.value = this
                    }
                },
                update = { viewPager ->
                    pagerState.value?.let { vp ->
                        if (vp.currentItem != currentPageIndex.intValue) {
                            // The jump is posted to lifecycleScope and runs after update returns,
                            // without animation. Example: the saved index is 2 after recreation
                            // and the new pager is on 0, so it jumps straight to 2.
                            lifecycleScope.launch {
                                vp.setCurrentItem(currentPageIndex.intValue, false)
                            }
                        }
                    }
                }
            )
        }

        // 2. 탭바 (중간 레이어)
        TopBar(sharedState, Modifier.fillMaxWidth().height(83.dp).align(Alignment.TopStart), onEvent, onTabClicked)

        // 3. 코치 마크 (상단 레이어)
        CoachScreen(
            screenState,
            onEvent,
            Modifier.fillMaxSize()
        )

        // 4. 사이드 메뉴 (상단 레이어)
        SideMenu(
            state = screenState,
            sharedState = sharedState,
            clicked = onEvent
        )
    }
    
    // Each effect below starts its observer in this composition-bound scope. A restarted effect
    // therefore doesn't cancel the earlier observer; all of them end only when MainContent leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    
    // 딥링크 이벤트 수신
    LaunchedEffect(sharedVM.deepLinkState) {
        coroutineScope.launch {
            // Page changes requested by the observer go through setPageIndex, so a null pager or
            // an unchanged page is handled the same way as a tab click.
            observeDeepLinks(sharedVM) { setPageIndex(it) }
        }
    }

    // 딥링크 이벤트 수신
    LaunchedEffect(viewModel.onDeepLinkReceived) {
        coroutineScope.launch {
            // Same routing as above, fed from the main view model's own deep-link source.
            observeOnDeepLinkReceived(viewModel) { setPageIndex(it) }
        }
    }

    // 딥링크 이벤트 수신
    val activity = LocalContext.current

    // This observer also gets the main view model and the Android context, besides the page
    // setter.
    LaunchedEffect(sharedVM.onDeepLinkReceived) {
        coroutineScope.launch {
            DeepLinkObserver(sharedVM, { setPageIndex(it) }, viewModel, activity)
        }
    }
}

@Composable
fun MainScreen(
    navController: NavHostController,
    sharedVM: SharedViewModel,
    viewModel: MainViewModel = hiltViewModel()
) {
    // Keeps the first sharedVM for the lifetime of this composition. A different instance passed
    // in later is ignored.
    val sharedViewModel = remember { sharedVM }

    // 화면 외 상태값들
    val sharedScreenState by sharedViewModel.screenState.collectAsState()
    // Each collected state triggers recomposition when its flow emits.
    val screenState by viewModel.screenState.collectAsState()
    val popupState by sharedViewModel.popupState.collectAsState()
    val errorPopupState by sharedViewModel.errorHandler.collectAsState()

    // 화면 내 액션값들
    val pagerState = remember { mutableStateOf<ViewPager2?>(null) }
    val activity = LocalContext.current

    // Popup callbacks. The close callback passes on the "don't show today" flag it is given.
    val popupOnEvent = OnClicked(
        onContentsClicked = { viewModel.onEvent(MainEvent.PopupContentsClicked(activity)) },
        onCloseClicked = { dontShowToday -> viewModel.onEvent(MainEvent.PopupCloseClicked(dontShowToday)) },
    )

    // One click bundle shared by TopBar, CoachScreen and SideMenu. Each entry forwards a
    // MainEvent, with the context for events that need it.
    val event = MainEvent.OnClicked (
        loginClicked = { viewModel.onEvent(MainEvent.RequestLogin(activity)) },
        logoutClicked = { viewModel.onEvent(MainEvent.LogoutConfirm(activity)) },
        joinClicked = { viewModel.onEvent(MainEvent.RequestJoin(activity)) },
        menuClicked = { viewModel.onEvent(MainEvent.RequestMenuOpen) },
        alarmClicked = { viewModel.onEvent(MainEvent.RequestMoveToAlarm(activity)) },
        menuLinkClicked = { linkInfo -> viewModel.onEvent(MainEvent.RequestMoveToLink(linkInfo, activity)) },
        versionInfoClicked = { viewModel.onEvent(MainEvent.VersionInfoClicked) },
        tutorialNextClicked = { viewModel.onEvent(MainEvent.NextTutorial(TutorialState.OTP_TUTORIAL)) },
        tutorialCloseClicked = { viewModel.onEvent(MainEvent.NextTutorial(TutorialState.NONE)) },
        setScrollBarInvisible = { viewModel.onEvent(MainEvent.SetScrollBarInvisible) }
    )

    // 최초 진입시 공유 뷰모델 셋팅
    LaunchedEffect(Unit) {
        // Keyed on Unit, so it runs only on the first composition.
        viewModel.setSharedViewModel(sharedViewModel, activity)
    }

    val coroutineScope = rememberCoroutineScope()

    // Keyed on the flow object, but the collector lives in coroutineScope, so it isn't cancelled
    // when the key changes.
    LaunchedEffect(viewModel.popupAction) {
        coroutineScope.launch {
            PopupObserver(viewModel, activity)
        }
    }

    // Observes the view model's requests to initialise the shared view model, using the same
    // long-lived scope pattern.
    LaunchedEffect(viewModel.requestInitSharedViewModel) {
        coroutineScope.launch {
            RequestJobObserver(viewModel, sharedViewModel, activity)
        }
    }

    // The owner used below to attach viewModel to the lifecycle.
    val currentLifecycleOwner = rememberUpdatedLifecycleOwner()

    // addObserver needs a LifecycleObserver, so viewModel must be one. onDispose removes it when
    // the owner changes or the screen leaves composition, so it is never registered twice.
    DisposableEffect(currentLifecycleOwner) {
        val lifecycleOwner = currentLifecycleOwner
        lifecycleOwner.lifecycle.addObserver(viewModel)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(viewModel)
        }
    }

    // Handles navigation emitted by viewModel through navController.
    NavigationEvent(viewModel, navController)

    MainContent(
        sharedState = sharedScreenState,
        screenState = screenState,
        pagerState = pagerState,
        viewModel = viewModel,
        sharedVM = sharedViewModel,
        navController = navController,
        onEvent = event
    )

    // 팝업, 에러팝업, Loading Dialog
    NoticePopupDialog(
        popup = popupState,
        clicked = popupOnEvent
    )

    // Back on the error screen closes it through the shared view model in a coroutine. Confirm
    // sends a logout request instead.
    NetworkErrorScreen(errorPopup = errorPopupState,
        onBackClick = {
            coroutineScope.launch {
                ErrorPopupCloser(sharedViewModel)
            }
        },
        onConfirmClick = {
            viewModel.onEvent(MainEvent.RequestLogout(activity))
        }
    )

    ShowAlertDialog(viewModel)

    ShowLoadingDialog(viewModel.loadingState)

    // 하드웨어 백 버튼 처리 (두 번 클릭 시 앱 종료)
    val lastBackPressTime = remember { mutableLongStateOf(0L) }
    // Resolved here because stringResource is composable and can't be called inside the onBack
    // lambda.
    val confirmTerminate = stringResource(id = R.string.msg_confirm_terminate_app)

    // Checks run in priority order, and only the first branch that matches acts on the press.
    BackHandler(onBack = {
        when {
            // 1st. NoticePopupDialog가 표출되고 있을 경우
            popupState.isPopupVisible() -> {
                // 시스템 팝업은 닫지 않음
                if (!popupState.isSystemPopup()) {
                    // false is passed as the "don't show today" flag. System popups stay open and
                    // swallow the press.
                    viewModel.onPopupCloseClicked(false)
                }
            }
            //2nd. 메뉴가 열려있을 때,
            screenState.showMenu -> viewModel.onEvent(MainEvent.RequestMenuOpen)
            //3rd. 튜토리얼이 표시되고 있으면 닫음
            screenState.tutorialState != TutorialState.NONE -> {
                // Dismisses the tutorial by moving it to NONE.
                viewModel.onEvent(MainEvent.NextTutorial(TutorialState.NONE))
            }
            //4th. Home이 아닌, 다른 탭에 있을 때,
            sharedViewModel.screenState.value.currentScreen != HomeScreenType.HOME -> {
                // Reads the StateFlow value directly, so the check uses the screen current at
                // press time. Any tab other than HOME goes back to page 1 with an animated scroll.
                setCurrentPage(pagerState.value, 1)
            }
            //5th. 홈 탭에 있으며, 어떠한 특별한 경우가 아닐 때
            else -> {
                val currentTime = System.currentTimeMillis()
                // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500
                // ms (diff 1500) closes the app; one at 12500 ms (diff 2500) shows the toast
                // again. Because the stored time starts at 0, the first press only ever shows the
                // toast.
                if (currentTime - lastBackPressTime.longValue < 2000L) {
                    (activity as? ComponentActivity)?.finishAffinity() // 앱 종료
                }
                else {
                    Toast.makeText(activity, confirmTerminate, Toast.LENGTH_SHORT).show()
                    lastBackPressTime.longValue = currentTime
                }
            }
        }
    })

    // 업데이트 팝업
    LaunchedEffect(viewModel.appUpdateFlow) {
        // Collects app-update events for the whole composition, started through the same
        // long-lived scope.
        coroutineScope.launch {
            AppUpdateCollector(viewModel, activity).collect()
        }
    }
}

/**
 * Laid out 83dp tall by MainContent: a 56dp white bar with a 27dp tab group hanging below it. The
 * pager starts at 57dp, so the tab group overlaps the top of the pager.
 */
@Composable
fun TopBar(
    state: SharedScreenState,
    modifier: Modifier = Modifier,
    onEvent: MainEvent.OnClicked = MainEvent.OnClicked(),
    onTabClicked: MainEvent.TabClicked = MainEvent.TabClicked()
) {
    Box(modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(Color.White)
        ) {
            // 왼쪽 홈버튼
            Image(
                painter = painterResource(R.drawable.btn_t_id_home), contentDescription = NEJni.callProcess(""),
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 11.dp)
                    .size(60.dp, 34.dp)
                    .clickable { onTabClicked.homeClicked() },
                contentScale = ContentScale.Inside
            )

            // 오른쪽 액션 아이콘 그룹
            // 알림
            Image(
                painter = painterResource(R.drawable.btn_alarm), contentDescription = NEJni.callProcess(""),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 51.dp)
                    .size(34.dp)
                    .clickable { onEvent.alarmClicked() },
                contentScale = ContentScale.Inside
            )
            // 미확인 메시지 배지
            if (state.isLoggedIn && state.badgeCount > 0) {
                // A 6dp dot over the alarm icon, drawn only for a logged-in user with a badge
                // count above zero.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 14.dp, end = 53.dp)
                        .size(6.dp)
                        .background(Color(0xFF3617CE), CircleShape)
                )
            }

            // 메뉴
            Image(
                painter = painterResource(R.drawable.btn_menu), contentDescription = NEJni.callProcess(""),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 11.dp)
                    .size(34.dp)
                    .clickable { onEvent.menuClicked() },
                contentScale = ContentScale.Inside
            )
        }

        // 하단 그림자(구분선)
        TopBarDivider(
            Modifier
                .align(Alignment.TopStart)
                .padding(top = 56.dp)
        )

        // 중앙 탭 그룹
        Box(
            modifier = Modifier
                .padding(top = 56.dp)
                .width(128.dp)
                .height(27.dp)
                .align(Alignment.TopCenter)
        ) {
            // 배경 (탭바 모양)
            Image(
                painter = painterResource(R.drawable.tab_indicator), contentDescription = NEJni.callProcess("")
            )

            // QR 탭
            Image(
                painter = painterResource(getQrTabIcon(state.currentScreen)), contentDescription = NEJni.callProcess(""),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 22.dp, top = 2.dp)
                    .size(22.dp)
                    .clickable { onTabClicked.qrCodeClicked() },
                contentScale = ContentScale.Inside
            )

            // 홈 탭
            Image(
                painter = painterResource(getHomeTabIcon(state.currentScreen)), contentDescription = NEJni.callProcess(""),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 51.5.dp, top = 2.dp)
                    .size(22.dp)
                    .clickable { onTabClicked.homeClicked() },
                contentScale = ContentScale.Inside
            )

            // OTP 탭
            Image(
                painter = painterResource(getOtpTabIcon(state.currentScreen)), contentDescription = NEJni.callProcess(""),
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 82.dp, top = 2.dp)
                    .size(22.dp)
                    .clickable { onTabClicked.otpNumberClicked() },
                contentScale = ContentScale.Inside
            )
        }
    }
}

/**
 * Does nothing on a null pager. The one-argument setCurrentItem scrolls with animation.
 */
private fun setCurrentPage(pager: ViewPager2?, index: Int) {
    pager?.setCurrentItem(index)
}

// 현재 화면에 맞는 QR 탭 아이콘 반환
private fun getQrTabIcon(currentScreen: HomeScreenType): Int {
    // Only QR_LOGIN shows the QR tab as active. Every other screen gets the off icon.
    return when (currentScreen) {
        HomeScreenType.QR_LOGIN -> R.drawable.tab_indicator_qr_on
        else -> R.drawable.tab_indicator_qr_off
    }
}

// 현재 화면에 맞는 홈 탭 아이콘 반환
private fun getHomeTabIcon(currentScreen: HomeScreenType): Int {
    // Only HOME shows the home tab as active.
    return when (currentScreen) {
        HomeScreenType.HOME -> R.drawable.tab_indicator_home_on
        else -> R.drawable.tab_indicator_home_off
    }
}

// 현재 화면에 맞는 OTP 탭 아이콘 반환
private fun getOtpTabIcon(currentScreen: HomeScreenType): Int {
    // Only OTP_AUTH shows the OTP tab as active.
    return when (currentScreen) {
        HomeScreenType.OTP_AUTH -> R.drawable.tab_indicator_otp_on
        else -> R.drawable.tab_indicator_otp_off
    }
}

/**
 * The owner is stored by an effect, so on the first composition the state is still null and the
 * current local owner is returned. When the local owner changes, the old effect clears the state
 * before the new one stores it.
 */
@Composable
fun rememberUpdatedLifecycleOwner(): LifecycleOwner {
    val owner = remember { mutableStateOf<LifecycleOwner?>(null) }
    val current = LocalLifecycleOwner.current

    DisposableEffect(current) {
        owner.value = current
        onDispose {
            owner.value = null
        }
    }

    return owner.value ?: LocalLifecycleOwner.current
}
