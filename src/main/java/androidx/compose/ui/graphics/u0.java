/*
 * Reads linear-segment slope c from a color space's parametric transfer parameters.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class u0 {
    public static double a(ColorSpace.Rgb.TransferParameters transferParameters) {
        return transferParameters.c;
    }
}
