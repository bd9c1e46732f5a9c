/*
 * Returns the platform's integer identifier for the given color space instance.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

public abstract class l0 {
    public static int a(ColorSpace colorSpace) {
        return colorSpace.getId();
    }
}
