/*
 * Each static method passes an OnPlacedModifier, given as its first argument, and any other
 * arguments to the Modifier.Element.DefaultImpls method of the same role, then returns that
 * result.
 */
package androidx.compose.ui.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Forwarding helpers for OnPlacedModifier's Modifier members.
public abstract class k {
   public static Modifier e(OnPlacedModifier modifier, Modifier other) {
      return Modifier.Element.DefaultImpls.then(modifier, other);
   }

   public static boolean a(OnPlacedModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.all(modifier, predicate);
   }

   public static boolean b(OnPlacedModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.any(modifier, predicate);
   }

   public static <R> R c(OnPlacedModifier modifier, R initial, Function2 operation) {
      // Casting to R is unchecked, so a mismatched type argument fails at the caller, not inside
      // this method.
      return (R)Modifier.Element.DefaultImpls.foldIn(modifier, initial, operation);
   }

   public static <R> R d(OnPlacedModifier modifier, R initial, Function2 operation) {
      return (R)Modifier.Element.DefaultImpls.foldOut(modifier, initial, operation);
   }
}
