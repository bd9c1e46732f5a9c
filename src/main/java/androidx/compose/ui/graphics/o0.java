/*
 * Returns an RGB color space's parametric transfer parameters, or null when non-parametric.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class o0 {
    public static ColorSpace.Rgb.TransferParameters a(ColorSpace.Rgb rgb) {
        return rgb.getTransferParameters();
    }
}
