/*
 * Returns the declaration-order index of a platform BlendMode constant via ordinal().
 */
package androidx.compose.ui.graphics;

public abstract class a {
    public static int a(android.graphics.BlendMode blendMode) {
        return blendMode.ordinal();
    }
}
