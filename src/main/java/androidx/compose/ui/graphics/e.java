/*
 * Supplies the platform HARD_LIGHT blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class e {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.HARD_LIGHT;
    }
}
