/*
 * Draws the OTP tab's active indicator drawable with ContentScale.Inside, so it may shrink to fit
 * but is never enlarged.
 */
package com.weldano.tid.presentation.feature.main

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.app.jni.NEJni
import com.weldano.tid.presentation.R

object CoachOtpIconLambda {
    @Composable
    operator fun invoke() {
        // The accessibility description is whatever NEJni.callProcess returns, evaluated on each
        // recomposition.
        return Image(
            painter = painterResource(id = R.drawable.tab_indicator_otp_on),
            contentDescription = NEJni.callProcess(""),
            contentScale = ContentScale.Inside
        )
    }
}
