/*
 * Returns the declaration-order index of a named color space constant via ordinal().
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class m0 {
    public static int a(ColorSpace.Named named) {
        return named.ordinal();
    }
}
