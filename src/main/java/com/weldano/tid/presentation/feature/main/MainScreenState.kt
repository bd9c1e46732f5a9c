/*
 * Holds the main screen's UI state as an immutable snapshot; defaults start with the menu hidden,
 * the scroll bar visible, no tutorial and no side menu.
 */
package com.weldano.tid.presentation.feature.main

import com.weldano.tid.domain.model.http.response.app.AppInitMenu
import com.weldano.tid.presentation.feature.main.event.TutorialState

data class MainScreenState(
    val showMenu: Boolean = false,
    val isScrollBarVisible: Boolean = true,
    val tutorialState: TutorialState = TutorialState.NONE,
    val sideMenu: AppInitMenu? = null,
)
