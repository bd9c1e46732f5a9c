/*
 * Supplies the platform COLOR blend mode constant to callers.
 */
package androidx.compose.ui.graphics;

public abstract class m {
    public static android.graphics.BlendMode a() {
        return android.graphics.BlendMode.COLOR;
    }
}
