/*
 * A callable object that turns user swiping on the given pager on or off.
 */
package com.weldano.tid.presentation.feature.main

import androidx.viewpager2.widget.ViewPager2

internal class PagerInputEnabledSetter(
    private val pager: ViewPager2,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        pager.isUserInputEnabled = enabled
    }
}
