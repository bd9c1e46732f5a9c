/*
 * Supplies the platform CLEAR blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class l {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.CLEAR;
    }
}
