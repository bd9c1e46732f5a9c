/*
 * Returns an RGB color space's electro-optical transfer function, mapping encoded values to
 * linear.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

import java.util.function.DoubleUnaryOperator;

public abstract class i0 {
    public static DoubleUnaryOperator a(ColorSpace.Rgb rgb) {
        return rgb.getEotf();
    }
}
