/*
 * Returns the x and y white-point coordinates of an RGB color space.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class p0 {
    public static float[] a(ColorSpace.Rgb rgb) {
        return rgb.getWhitePoint();
    }
}
