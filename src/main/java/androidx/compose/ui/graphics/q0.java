/*
 * Reads exponent g from a color space's parametric transfer function parameters.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class q0 {
    public static double a(ColorSpace.Rgb.TransferParameters transferParameters) {
        return transferParameters.g;
    }
}
