/*
 * Supplies the platform MULTIPLY blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class i {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.MULTIPLY;
    }
}
