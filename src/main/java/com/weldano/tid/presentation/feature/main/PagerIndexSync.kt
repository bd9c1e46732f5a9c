/*
 * Moves the pager to the index held in Compose state without a scroll animation.
 */
package com.weldano.tid.presentation.feature.main

import androidx.compose.runtime.MutableIntState
import androidx.viewpager2.widget.ViewPager2

internal suspend fun syncPagerIndex(
    pager: ViewPager2,
    state: MutableIntState,
) {
    pager.setCurrentItem(state.intValue, false)
}
