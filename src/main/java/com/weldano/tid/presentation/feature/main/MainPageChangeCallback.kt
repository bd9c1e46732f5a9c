/*
 * Turns each ViewPager2 page selection into a home screen type, reports that type to the shared
 * model, logs the position and copies the index into Compose state.
 */
package com.weldano.tid.presentation.feature.main

import androidx.compose.runtime.MutableIntState
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.viewpager2.widget.ViewPager2
import com.weldano.tid.presentation.feature.common.SharedViewModel
import com.weldano.tid.presentation.feature.common.model.HomeScreenType
import kotlinx.coroutines.launch

class MainPageChangeCallback(
    private val scope: LifecycleCoroutineScope,
    private val model: SharedViewModel,
    private val viewModel: MainViewModel,
    private val state: MutableIntState
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // The screen update and log run in a coroutine, so they can finish after the state write
        // below.
        scope.launch {
            val screenType =
                when (position) {
                    0 -> HomeScreenType.QR_LOGIN
                    2 -> HomeScreenType.OTP_AUTH
                    else -> HomeScreenType.HOME
                }
            model.setCurrentScreen(screenType)
            viewModel.sendScreenLog(position)
        }
        state.intValue = position
    }
}
