/*
 * Supplies the platform's named BT.2020 color space constant to callers.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class j0 {
    public static ColorSpace.Named a() {
        return ColorSpace.Named.BT2020;
    }
}
