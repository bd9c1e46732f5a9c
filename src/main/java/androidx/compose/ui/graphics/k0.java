/*
 * Returns an RGB color space's opto-electronic transfer function, mapping linear values to
 * encoded.
 */
package androidx.compose.ui.graphics;

import android.graphics.ColorSpace;

import java.util.function.DoubleUnaryOperator;

public abstract class k0 {
    public static DoubleUnaryOperator a(ColorSpace.Rgb rgb) {
        return rgb.getOetf();
    }
}
