/*
 * Supplies the platform COLOR_DODGE blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class b {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.COLOR_DODGE;
    }
}
