/*
 * Supplies the platform SRC_OUT blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class t {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.SRC_OUT;
    }
}
