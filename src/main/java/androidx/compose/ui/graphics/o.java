/*
 * Supplies the platform SRC_OVER blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class o {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.SRC_OVER;
    }
}
