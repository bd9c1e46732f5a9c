package com.weldano.tid.ui.emotion

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * One mood of the home's mood picker; its tag is its index. The one moved in is the one that the
 * picker centres first (EmotionScrollView.moveScrollToCenter).
 */
class EmotionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var movedIn = false

    fun setMoveIn(moveIn: Boolean) {
        movedIn = moveIn
    }

    fun isMoveIn() = movedIn
}
