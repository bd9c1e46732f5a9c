/*
 * Casts any object to a platform ColorSpace, throwing ClassCastException for other types.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class f0 {
    public static ColorSpace a(Object obj) {
        return (ColorSpace) obj;
    }
}
