/*
 * Draws the main screen's side menu: a dimmed backdrop, a coloured header and a scrollable list of
 * entries built from MainScreenState.sideMenu. SideMenu shows all of it only when showMenu is true
 * and sideMenu is non-null, reads the app version name, and passes it down to the list. The header
 * shows login and join buttons or the account details, depending on SharedScreenState.isLoggedIn.
 * Clicks never change state here; each one is forwarded to a callback on MainEvent.OnClicked.
 * MenuContents checks whether the list overflows and, through setScrollBarInvisible and
 * isScrollBarVisible, decides whether the logout and version tail follows the list or is pinned to
 * the bottom.
 */
package com.weldano.tid.presentation.feature.main.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest

import com.app.jni.NEJni
import com.weldano.tid.domain.model.http.response.app.AppInitMenus
import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.model.LoginType
import com.weldano.tid.presentation.feature.common.model.SharedScreenState
import com.weldano.tid.presentation.feature.common.ui.PRIMARY_BUTTON_PRESSED
import com.weldano.tid.presentation.feature.common.ui.PretendardBold
import com.weldano.tid.presentation.feature.common.ui.PretendardMedium
import com.weldano.tid.presentation.feature.common.ui.PretendardNormal
import com.weldano.tid.presentation.feature.main.MainScreenState
import com.weldano.tid.presentation.feature.main.event.MainEvent
import com.weldano.tid.presentation.theme.selectedBackground
import com.weldano.tid.sdk.utils.extension.isNotNullAndEmpty

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Emits the backdrop and the sliding panel into the caller's layout as siblings, so the panel is
 * drawn on top of the backdrop; both follow the same menuVisible flag.
 */
@Composable
fun SideMenu(
    state: MainScreenState,
    sharedState: SharedScreenState,
    modifier: Modifier = Modifier,
    clicked: MainEvent.OnClicked,
) {
    val context = LocalContext.current
    // Not remembered, so the package lookup runs on every recomposition; versionName may be null
    // and is turned into text with orEmpty below.
    val packageInfo =
        context.packageManager.getPackageInfo(context.packageName, 0)

    // Both conditions are required because MenuHeader dereferences sideMenu with !! when the user
    // is logged in; if showMenu is true but sideMenu is null, nothing is drawn instead.
    val menuVisible: Boolean = state.showMenu && (state.sideMenu != null)

    if (menuVisible) {
        // Dimmed backdrop; tapping it closes the menu.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color(0x99000000))
                .clickable { clicked.menuClicked() }
        )
    }

    // Offsets of -it are the panel's full width, so it enters from and leaves to the left edge.
    AnimatedVisibility(
        visible = menuVisible,
        enter = slideInHorizontally(initialOffsetX = { -it }),
        exit = slideOutHorizontally(targetOffsetX = { -it }),
    ) {
        // The empty tap detector consumes taps on blank parts of the panel, so they are not passed
        // to the backdrop behind it, whose click handler would close the menu.
        Column(
            modifier = modifier
                .width(320.dp)
                .background(color = Color.White)
                .pointerInput(Unit) { detectTapGestures {} }
        ) {
            // The header is placed between two thin dividers, and the list follows the second
            // divider.
            MenuDivider()
            MenuHeader(
                state = state,
                sharedState = sharedState,
                clicked = clicked,
            )
            MenuDivider()
            MenuContents(
                state = state,
                sharedState = sharedState,
                versionName = packageInfo.versionName.orEmpty(),
                clicked = clicked,
            )
        }
    }
}

/**
 * Fixed 117dp band with a close image in the top-end corner; that image fires menuClicked, the
 * same callback the backdrop uses.
 */
@Composable
fun MenuHeader(
    state: MainScreenState,
    sharedState: SharedScreenState,
    modifier: Modifier = Modifier,
    clicked: MainEvent.OnClicked = MainEvent.OnClicked(),
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(117.dp)
            .background(color = Color(0xFF3617CE))
    ) {
        Image(
            painter = painterResource(R.drawable.btn_close_white),
            contentDescription = NEJni.callProcess(""),
            modifier = modifier
                .size(50.dp)
                .clickable { clicked.menuClicked() }
                .align(alignment = Alignment.TopEnd),
            contentScale = ContentScale.Inside
        )
        // Logged-out users get the login guide; logged-in users get their account row.
        if (sharedState.isLoggedIn.not()) {
            LoginGuideMenu(
                modifier = Modifier.fillMaxSize(),
                clicked = clicked,
            )
        } else {
            // The !! relies on the caller having checked sideMenu; SideMenu does this through
            // menuVisible, but a direct call with a null sideMenu while logged in throws.
            UserInfoMenu(
                account = state.sideMenu!!.direct.account,
                state = sharedState,
                modifier = Modifier.fillMaxSize(),
                clicked = clicked,
            )

        }
    }
}

/**
 * The guide text is padded 26dp from the top and the button row 59dp, both 25dp from the start, so
 * the two are stacked inside a Box without a Column.
 */
@Composable
fun LoginGuideMenu(
    modifier: Modifier = Modifier,
    clicked: MainEvent.OnClicked = MainEvent.OnClicked(),
) {
    Box(
        modifier = modifier,
    ) {
        Text(
            text = stringResource(R.string.login_guide),
            modifier = Modifier
                .padding(start = 25.dp, top = 26.dp)
                .align(alignment = Alignment.TopStart),
            color = Color.White,
            style = PretendardMedium(20.sp),
        )
        Row(
            modifier = Modifier
                .padding(start = 25.dp, top = 59.dp)
                .align(alignment = Alignment.TopStart),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // loginClicked and joinClicked are passed as function values; they are not called here
            // and run only when a button is pressed.
            RoundRectButton(
                text = stringResource(R.string.login),
                cornerRadius = 11,
                height = 32,
                onClick = clicked.loginClicked,
                horizontalPadding = 10,
                pressedColor = PRIMARY_BUTTON_PRESSED,
                textColor = Color.White,
                borderColor = Color.White,
            )
            Spacer(
                modifier = Modifier
                    .width(8.dp)
            )
            RoundRectButton(
                text = stringResource(R.string.join),
                cornerRadius = 11,
                height = 32,
                onClick = clicked.joinClicked,
                horizontalPadding = 10,
                pressedColor = PRIMARY_BUTTON_PRESSED,
                textColor = Color.White,
                borderColor = Color.White,
            )

        }

    }
}

/**
 * Writes the colour into the shared MutableState, so any composable that reads that state
 * recomposes.
 */
private fun setHighlightColorState(
    state: MutableState<Color>,
    color: Color,
) {
    state.apply {
        value = color
    }

}

/**
 * On click, the highlight colour is set first and onClick runs after it.
 */
@Composable
fun CloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the highlight survives recomposition; it starts out transparent.
    val highlightColor: MutableState<Color> =
        remember {
            mutableStateOf(Color.Transparent)
        }

    Image(
        painter = painterResource(R.drawable.btn_close),
        contentDescription = NEJni.callProcess(""),
        modifier = modifier
            .size(50.dp)
            .clickable {
                setHighlightColorState(highlightColor, selectedBackground)
                onClick()
            },
        contentScale = ContentScale.Inside
    )

}

/**
 * Tapping the name row sends a synthetic menu entry through menuLinkClicked, the same path used by
 * list entries.
 */
@Composable
fun UserInfoMenu(
    account: String,
    state: SharedScreenState,
    modifier: Modifier = Modifier,
    clicked: MainEvent.OnClicked = MainEvent.OnClicked(),
) {
    // Built with login = true and the account string as its title; it is recreated on each
    // recomposition.
    val loginInfoAccountMenu =
        AppInitMenus(
            login = true,
            path = "",
            title = account
        )

    Box(
        modifier = modifier,
    ) {
        Row(
            modifier = Modifier
                .padding(start = 25.dp, top = 26.dp)
                .clickable {
                    clicked.menuLinkClicked(loginInfoAccountMenu)
                },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Kotlin's toString on a null receiver yields the text "null", so a missing loginInfo
            // or name is shown that way and never fails.
            Text(
                text = stringResource(R.string.login_name, state.loginInfo?.name.toString()),
                color = Color.White,
                style = PretendardBold(24.sp),
            )
            Image(
                painter = painterResource(R.drawable.btn_detail),
                contentDescription = NEJni.callProcess(""),
            )
        }
        Row(
            modifier = Modifier
                .padding(start = 25.dp, top = 64.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null loginInfo, and any login type other than phone number or email, falls through
            // to the generic text icon.
            when (state.loginInfo?.loginType) {
                LoginType.PHONE_NUMBER ->
                    Image(
                        painter = painterResource(R.drawable.icon_mobile),
                        contentDescription = NEJni.callProcess(""),
                        modifier = Modifier
                            .size(20.dp)
                    )

                LoginType.EMAIL_ID ->
                    Image(
                        painter = painterResource(R.drawable.icon_mail),
                        contentDescription = NEJni.callProcess(""),
                        modifier = Modifier
                            .size(20.dp)
                    )

                else ->
                    Image(
                        painter = painterResource(R.drawable.icon_text),
                        contentDescription = NEJni.callProcess(""),
                        modifier = Modifier
                            .size(20.dp)
                    )
            }
            Spacer(
                modifier = Modifier
                    .width(4.dp)
            )
            Text(
                text = state.loginInfo?.loginId.toString(),
                color = Color.White,
                style = PretendardNormal(13.sp),
            )
        }
    }
}

/**
 * A Box holds the scrolling list and, when it is not scrollable, a second copy of the tail aligned
 * to the bottom.
 */
@Composable
fun MenuContents(
    state: MainScreenState,
    sharedState: SharedScreenState,
    versionName: String,
    modifier: Modifier = Modifier,
    clicked: MainEvent.OnClicked = MainEvent.OnClicked(),
) {
    val scrollState = rememberScrollState()

    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {

        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
        ) {
            Spacer(
                modifier = Modifier
                    .height(24.dp)
            )
            // Holds the previous entry's style, so a run of consecutive H1 entries gets an extra
            // 10dp top padding. For example, in H1, H1, H2, H1 only the second entry is padded.
            var previousStyle: String? = null
            // A null sideMenu or a null menus list simply draws no entries.
            state.sideMenu?.menus?.forEach { menu ->
                MenuLinkButton(
                    menu = menu,
                    onMenuClick = clicked.menuLinkClicked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .run {
                            then(
                                if (menu.style == MenuStyle.H1.style && (menu.style == previousStyle)) {
                                    this.padding(top = 10.dp)
                                } else {
                                    this.padding(top = 0.dp)
                                }
                            )
                        }
                )
                // Updated for every entry, divider styles included, so a divider between two H1
                // entries cancels the extra padding.
                previousStyle = menu.style
            }
            // When isScrollBarVisible is true the tail scrolls with the list after a 90dp gap.
            // Otherwise the block below pins it to the bottom. Either way, exactly one tail is
            // drawn.
            if (state.isScrollBarVisible) {
                Spacer(
                    modifier = Modifier
                        .height(90.dp)
                )
                MenuTail(
                    sharedState = sharedState,
                    versionName = versionName,
                    modifier = Modifier
                        .align(alignment = Alignment.CenterHorizontally),
                    clicked = clicked,
                )
            }
        }

        // True while the menu content is taller than the viewport.
        val isScrollable = remember {
            // derivedStateOf recomposes readers only when the boolean flips, not on every change
            // to maxValue; maxValue is above zero only when the column is taller than its
            // viewport.
            derivedStateOf {
                scrollState.maxValue > 0
            }
        }

        // Runs during composition: whenever the content fits, the screen state is told to hide the
        // scroll bar, which moves the tail out of the list and to the bottom.
        if (isScrollable.value.not()) {
            clicked.setScrollBarInvisible()
        }

        // Placed as the Box's last child, so this tail is drawn over the list's bottom area.
        if (state.isScrollBarVisible.not()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(alignment = Alignment.BottomCenter),
            ) {
                MenuTail(
                    sharedState = sharedState,
                    versionName = versionName,
                    modifier = Modifier
                        .align(alignment = Alignment.CenterHorizontally),
                    clicked = clicked,
                )
            }
        }
    }
}


/**
 * The logout button and its 17dp gap appear only for logged-in users; the version line and the
 * 30dp bottom gap are always shown.
 */
@Composable
fun MenuTail(
    sharedState: SharedScreenState,
    versionName: String,
    modifier: Modifier = Modifier,
    clicked: MainEvent.OnClicked = MainEvent.OnClicked(),
) {
    if (sharedState.isLoggedIn) {
        RoundRectButton(
            text = stringResource(R.string.logout),
            cornerRadius = 13,
            height = 40,
            onClick = clicked.logoutClicked,
            horizontalPadding = 20,
            textColor = Color(0xFF81889C),
            borderColor = Color(0xFF81889C),
            modifier = modifier,
        )
        Spacer(
            modifier = Modifier
                .height(17.dp),
        )
    }


    // Uses a fresh full-width modifier rather than the caller's modifier, so the version text
    // centres itself across the whole width.
    VersionInfo(
        version = versionName,
        onClick = clicked.versionInfoClicked,
        modifier = Modifier
            .fillMaxWidth()
    )
    Spacer(
        modifier = Modifier
            .height(30.dp)
    )

}

/**
 * The style string picks the layout: divider styles draw an empty gap of that style's height,
 * heading styles draw a row of that height, and any other value draws nothing.
 */
@Composable
fun MenuLinkButton(
    menu: AppInitMenus,
    onMenuClick: (AppInitMenus) -> Unit,
    modifier: Modifier = Modifier,
) {
    when (val style = MenuStyle.getValue(menu.style)) {
        MenuStyle.Div1, MenuStyle.Div2, MenuStyle.Div3 ->
            Spacer(
                modifier = Modifier
                    .height(style.heightDp.dp)
            )

        MenuStyle.H1, MenuStyle.H2, MenuStyle.H3, MenuStyle.H4, MenuStyle.H5, MenuStyle.H6 -> {
            Box(
                modifier = modifier
                    .height(style.heightDp.dp)
            ) {
                // Only entries with a non-null path get the full-size click overlay; entries with
                // a null path are still drawn but cannot be tapped.
                if (menu.path != null) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .clickable { onMenuClick(menu) },
                    )
                }
                // With an icon, the icon sits at the depth offset and the title follows it after
                // the depth indent. Without an icon, the title alone sits at the depth offset. The
                // !! below relies on this check.
                if (menu.iconPath.isNotNullAndEmpty()) {
                    Row(
                        modifier = Modifier
                            .align(alignment = Alignment.CenterStart)
                            .padding(start = getDepthOffset(menu.depth).dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        SvgImageFromUrl(
                            url = menu.iconPath!!,
                            modifier = Modifier.size(style.iconSizeDp.dp)
                        )
                        // isMediumFont picks the medium weight; otherwise the normal weight is
                        // used, at the same size.
                        val textStyle = if (style.isMediumFont) {
                            PretendardMedium(style.fontSizeSp.sp)
                        } else {
                            PretendardNormal(style.fontSizeSp.sp)
                        }
                        Text(
                            text = menu.title,
                            modifier = Modifier
                                .padding(start = getDepthIndent(menu.depth).dp),
                            color = getDepthColor(menu.depth),
                            style = textStyle,
                        )
                    }
                } else {
                    val textStyle = if (style.isMediumFont) {
                        PretendardMedium(style.fontSizeSp.sp)
                    } else {
                        PretendardNormal(style.fontSizeSp.sp)
                    }
                    Text(
                        text = menu.title,
                        modifier = Modifier
                            .align(alignment = Alignment.CenterStart)
                            .padding(start = getDepthOffset(menu.depth).dp),
                        color = getDepthColor(menu.depth),
                        style = textStyle,
                    )
                }
            }
        }

        else -> {}
    }
}

/**
 * Depths 2 and 3 get lighter greys; every other depth, including 0 and 1, uses the dark default.
 */
private fun getDepthColor(depth: Int) = when (depth) {
    2 -> Color(0xFF535D79)
    3 -> Color(0xFF81889C)
    else -> Color(0xFF091840)
}

/**
 * Gap between the icon and the title: depth 2 gives 6dp, depth 3 gives 4dp, and any other depth
 * gives 10dp.
 */
private fun getDepthIndent(depth: Int) = when (depth) {
    2 -> 6
    3 -> 4
    else -> 10
}

/**
 * Start padding by depth: depth 1 gives 30dp, depth 2 gives 60dp, depth 3 gives 80dp, and any
 * other depth falls back to 30dp. A depth-2 entry with an icon therefore starts at 60dp, with its
 * title 6dp after the icon.
 */
private fun getDepthOffset(depth: Int) = when (depth) {
    2 -> 60
    3 -> 80
    else -> 30
}

/**
 * Thin 0.4dp grey rule used above and below the header.
 */
@Composable
fun MenuDivider(
    modifier: Modifier = Modifier,
) {
    HorizontalDivider(
        modifier = modifier,
        thickness = 0.4f.dp,
        color = Color(0xFFBDBDBD)
    )
}

/**
 * Taps are detected with pointerInput rather than clickable, and onClick runs in a coroutine
 * launched from this composable's scope, so it runs after the tap handler returns.
 */
@Composable
fun VersionInfo(
    version: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val coroutineScope: CoroutineScope = rememberCoroutineScope()
    Text(
        text = stringResource(id = R.string.current_version, version),
        modifier = modifier
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = { coroutineScope.launch { onClick() } },
                )
            },
        color = Color(0xFF767B89),
        textAlign = TextAlign.Center,
        style = PretendardNormal(16.sp),
    )
}

/**
 * The size comes entirely from the caller's modifier, and the image fills that box. The request
 * crossfades in once the URL has loaded.
 */
@Composable
fun SvgImageFromUrl(
    url: String,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current

    // An ImageLoader with the SVG library installed.
    val imageLoader =
        coil.ImageLoader
            .Builder(context)
            .components {
                // Without this factory the loader cannot decode SVG icon URLs.
                add(SvgDecoder.Factory())      // <- enables SVG decode
            }
            .build()

    val request = ImageRequest.Builder(context)
        .data(url)
        .crossfade(true)
        .build()

    Box(
        modifier = modifier,
    ) {
        AsyncImage(
            model = request,
            contentDescription = null,
            imageLoader = imageLoader,
            modifier = Modifier
                .fillMaxSize()
        )
    }

}


/**
 * Draws the header and list directly with showMenu set to true and default shared state, so the
 * backdrop, slide animation and package lookup of SideMenu are skipped.
 */
@Preview(
    showSystemUi = true,
)
@Composable
fun DefaultPreview() {
    val mainScreenUiState = MainScreenState(
        showMenu = true,
    )

    val sharedState = SharedScreenState(

    )

    val clicked = MainEvent.OnClicked()

    Box(
        modifier = Modifier
            .fillMaxSize()
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.White)
        ) {
            MenuDivider()
            MenuHeader(
                state = mainScreenUiState,
                sharedState = sharedState,
                clicked = clicked,
            )
            MenuDivider()
            MenuContents(
                state = mainScreenUiState,
                sharedState = sharedState,
                versionName = NEJni.callProcess(""),
                clicked = clicked,
            )
        }
    }

}
