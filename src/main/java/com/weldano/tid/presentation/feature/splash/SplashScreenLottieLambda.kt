/*
 * An object with a composable invoke operator, so callers write SplashScreenLottieLambda() like a
 * composable function; the composition is remembered across recompositions.
 */
package com.weldano.tid.presentation.feature.splash

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.weldano.tid.presentation.R

object SplashScreenLottieLambda {

    // Plays the splash animation from the raw resource.
    @Composable
    operator fun invoke() {
        // The delegated composition is null while loading, and LottieAnimation draws nothing until
        // it arrives.
        val composition by rememberLottieComposition(
            LottieCompositionSpec.RawRes(R.raw.splash),
        )

        LottieAnimation(composition)
    }
}
