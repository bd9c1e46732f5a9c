/*
 * Supplies the platform SRC blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class d {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.SRC;
    }
}
