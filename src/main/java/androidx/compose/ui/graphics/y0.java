/*
 * Returns the human-readable name reported by an RGB color space.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class y0 {
    public static String a(ColorSpace.Rgb rgb) {
        return rgb.getName();
    }
}
