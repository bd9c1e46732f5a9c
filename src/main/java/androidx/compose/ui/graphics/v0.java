/*
 * Reads threshold d, where the transfer function switches segments, from its parameters.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class v0 {
    public static double a(ColorSpace.Rgb.TransferParameters transferParameters) {
        return transferParameters.d;
    }
}
