/*
 * Supplies the platform's named SMPTE C color space constant to callers.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class e0 {
    public static ColorSpace.Named a() {
        return ColorSpace.Named.SMPTE_C;
    }
}
