/*
 * Sets the given platform blend mode on a Paint, changing that Paint in place.
 */
package androidx.compose.ui.graphics;

public abstract class c1 {
    public static void a(android.graphics.Paint paint, android.graphics.BlendMode blendMode) {
        paint.setBlendMode(blendMode);
    }
}
