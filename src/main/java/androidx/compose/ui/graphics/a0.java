/*
 * Supplies the platform's named linear sRGB color space constant to callers.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class a0 {
    public static ColorSpace.Named a() {
        return ColorSpace.Named.LINEAR_SRGB;
    }
}
