/*
 * Every method forwards an OnRemeasuredModifier, passed as an explicit first argument, together
 * with its other arguments to one Modifier.Element.DefaultImpls method and returns that method's
 * result directly.
 */
package androidx.compose.ui.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Forwarding helpers for OnRemeasuredModifier's Modifier members.
public abstract class l {
   public static Modifier e(OnRemeasuredModifier modifier, Modifier other) {
      return Modifier.Element.DefaultImpls.then(modifier, other);
   }

   public static boolean a(OnRemeasuredModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.all(modifier, predicate);
   }

   public static boolean b(OnRemeasuredModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.any(modifier, predicate);
   }

   public static <R> R c(OnRemeasuredModifier modifier, R initial, Function2 operation) {
      return (R)Modifier.Element.DefaultImpls.foldIn(modifier, initial, operation);
   }

   public static <R> R d(OnRemeasuredModifier modifier, R initial, Function2 operation) {
      // foldOut's result comes back as Object; the unchecked cast to R defers any type mismatch to
      // where the caller uses the value.
      return (R)Modifier.Element.DefaultImpls.foldOut(modifier, initial, operation);
   }
}
