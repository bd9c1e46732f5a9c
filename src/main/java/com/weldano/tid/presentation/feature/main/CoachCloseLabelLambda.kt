/*
 * Renders the shared close string as white, bold 15sp text underlined from end to end, invoked
 * like a function through operator invoke with the caller's RowScope.
 */
package com.weldano.tid.presentation.feature.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

import com.weldano.tid.presentation.R
import com.weldano.tid.presentation.feature.common.ui.PretendardBold

object CoachCloseLabelLambda {
    // Underlined "close" label
    @Composable
    operator fun invoke(scope: RowScope) {
        // Read once so the same text feeds both append and the span's end index.
        val closeText = stringResource(R.string.common_close)

        Text(
            text = buildAnnotatedString {
                append(closeText)
                // The span covers indices 0 until closeText.length, so a five-character string
                // gets 0 to 5 and every character is underlined; an empty string gives an empty
                // span.
                addStyle(
                    style = SpanStyle(textDecoration = TextDecoration.Underline),
                    start = 0,
                    end = closeText.length
                )
            },
            color = Color.White,
            style = PretendardBold(15.sp)
        )
    }
}
