/*
 * Tests whether an object is an RGB color space; null gives false.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class n0 {
    public static boolean a(Object obj) {
        return obj instanceof ColorSpace.Rgb;
    }
}
