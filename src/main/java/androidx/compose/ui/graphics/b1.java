/*
 * Creates a RenderEffect that shifts the output of the given input effect by the given x and y
 * amounts.
 */
package androidx.compose.ui.graphics;

public abstract class b1 {
    public static android.graphics.RenderEffect a(float f, float f2, android.graphics.RenderEffect renderEffect) {
        return android.graphics.RenderEffect.createOffsetEffect(f, f2, renderEffect);
    }
}
