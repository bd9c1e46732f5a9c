/*
 * Supplies the platform COLOR_BURN blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class c {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.COLOR_BURN;
    }
}
