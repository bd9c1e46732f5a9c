/*
 * Supplies the platform MODULATE blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class z {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.MODULATE;
    }
}
