/*
 * Reads offset b from a color space's parametric transfer function parameters.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class s0 {
    public static double a(ColorSpace.Rgb.TransferParameters transferParameters) {
        return transferParameters.b;
    }
}
