/*
 * Supplies the platform's named ACES color space constant to callers.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class d0 {
    public static ColorSpace.Named a() {
        return ColorSpace.Named.ACES;
    }
}
