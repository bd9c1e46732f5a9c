/*
 * Creates a platform RenderEffect that shifts drawn content by the given x and y amounts.
 */
package androidx.compose.ui.graphics;

public abstract class a1 {
    public static android.graphics.RenderEffect a(float f, float f2) {
        return android.graphics.RenderEffect.createOffsetEffect(f, f2);
    }
}
