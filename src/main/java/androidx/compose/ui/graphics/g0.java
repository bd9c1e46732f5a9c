/*
 * Supplies the platform's named ACEScg color space constant to callers.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class g0 {
    public static ColorSpace.Named a() {
        return ColorSpace.Named.ACESCG;
    }
}
