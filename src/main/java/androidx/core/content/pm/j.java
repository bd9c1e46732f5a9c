/*
 * Offers one static no-argument method whose body is empty, so calling it has no effect.
 */
package androidx.core.content.pm;

public abstract class j {
   public static void a() {
   }
}
