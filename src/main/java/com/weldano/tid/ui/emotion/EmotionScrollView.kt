package com.weldano.tid.ui.emotion

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.core.view.children

/**
 * The home's mood picker: a row of EmotionViews that scrolls sideways, with the picked mood's
 * background held at its centre.
 */
class EmotionScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    /**
     * Centres the mood's background under the middle of this view once it is laid out.
     */
    fun initBackgroundPosition(backgroundView: View) {
        post { backgroundView.x = x + (width - backgroundView.width) / 2f }
    }

    /**
     * Scrolls the mood that was moved in to the middle of this view.
     */
    fun moveScrollToCenter() {
        val row = getChildAt(0) as? ViewGroup ?: return
        val item = row.children.firstOrNull { it is EmotionView && it.isMoveIn() } ?: return
        scrollTo(item.left - (width - item.width) / 2, 0)
    }
}
