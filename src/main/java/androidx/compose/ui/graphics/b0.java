/*
 * Supplies the platform's named NTSC 1953 color space constant to callers.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class b0 {
    public static ColorSpace.Named a() {
        return ColorSpace.Named.NTSC_1953;
    }
}
