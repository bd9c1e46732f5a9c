/*
 * Turns each box of a multi-box code entry into a self-advancing field. Typing into a box tints
 * it, moves focus to the next box and reports the character to the listener. The delete key clears
 * the box, or steps back and clears the previous box if this one is already blank. Boxes find
 * their neighbours through the parent ViewGroup by id names built from their tag, so each tag must
 * be the box's 1-based position as a decimal string and the sibling ids must follow the "number" +
 * position pattern. Positions reported to the listener are zero-based.
 */
package com.weldano.tid.ui.qr

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.weldano.tid.R

class AccessCodeEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatEditText(context, attrs) {

    private var inputCodeListener: InputCodeListener? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // This also fires when a box is cleared, but the non-empty check skips that case, so
            // clearing never moves focus or reports an entry.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    // 강조 색상으로 표시
                    DrawableCompat.setTint(
                        background, ContextCompat.getColor(context, R.color.colorAccent)
                    )

                    val layout: ViewGroup = parent as ViewGroup
                    // Example: tag "3" sends focus to id number4 and reports index 2 to the
                    // listener.
                    val position = (tag as String).toInt()

                    // 다음 칸 있을 경우 그쪽으로 포커스
                    if (position < 7) {
                        val nextId = "number" + (position + 1)
                        layout.findViewById<AppCompatEditText>(
                            resources.getIdentifier(nextId, "id", context.packageName)
                        ).requestFocus()
                    }

                    // 코드 전달
                    inputCodeListener?.onEnteredCode(position - 1, s.toString())
                }
            }
        })

        setOnKeyListener { _, keyCode, event ->
            // 삭제 액션 and 삭제 버튼 클릭되었을 경우
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                // 미입력 색상으로 표시
                DrawableCompat.setTint(
                    background,
                    ContextCompat.getColor(context, R.color.code_untapped)
                )

                // 현재 값이 비어있을 경우 이전 위치로 포커스 + 이전 글내용 삭제
                val value = text
                // Blank means the box was already empty when delete was pressed, so the press
                // targets the previous box instead.
                val isCurrent = value == null || value.isBlank()
                val position = (tag as String).toInt()

                if (isCurrent) {
                    val layout: ViewGroup = parent as ViewGroup

                    // The reported index follows the box that was cleared. A blank box 3 clears
                    // box 2 and reports 1. A filled box 3 reports 2. A blank box 1 clears nothing
                    // but still reports 0.
                    if (position > 1) {
                        val previousId = "number" + (position - 1)
                        layout.findViewById<AppCompatEditText>(
                            resources.getIdentifier(previousId, "id", context.packageName)
                        ).run {
                            text?.clear()
                            DrawableCompat.setTint(
                                background,
                                ContextCompat.getColor(context, R.color.code_untapped)
                            )
                            requestFocus()
                        }
                    }
                } else {// 아니면 현재 값만 삭제
                    text?.clear()
                }

                // 코드 삭제 전달
                inputCodeListener?.onClearedCode(if (isCurrent && position > 1) position - 2 else position - 1)
            }

            // Returning false leaves the key event unconsumed, so the EditText's own delete
            // handling still runs afterwards.
            false
        }
    }

    fun setInputCodeListener(listener: InputCodeListener) {
        inputCodeListener = listener
    }

    /**
     * Resets this box without notifying the listener; the empty text passed to onTextChanged is
     * ignored there.
     */
    fun removeCode() {
        text?.clear()
        DrawableCompat.setTint(
            background,
            ContextCompat.getColor(context, R.color.code_untapped)
        )
    }

    interface InputCodeListener {
        fun onEnteredCode(position: Int, value: String)

        fun onClearedCode(position: Int)
    }
}
