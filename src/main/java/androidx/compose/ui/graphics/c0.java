/*
 * Supplies the platform's named ProPhoto RGB color space constant to callers.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class c0 {
    public static ColorSpace.Named a() {
        return ColorSpace.Named.PRO_PHOTO_RGB;
    }
}
