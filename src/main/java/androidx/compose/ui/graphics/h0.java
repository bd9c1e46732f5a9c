/*
 * Supplies the platform's named Adobe RGB color space constant to callers.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class h0 {
    public static ColorSpace.Named a() {
        return ColorSpace.Named.ADOBE_RGB;
    }
}
