/*
 * Returns the chromaticity coordinates of an RGB color space's primaries as floats.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class z0 {
    public static float[] a(ColorSpace.Rgb rgb) {
        return rgb.getPrimaries();
    }
}
