/*
 * Static pass-throughs give a ParentDataModifier, named as the first argument, to the matching
 * Modifier.Element.DefaultImpls method along with the remaining arguments and return its result as
 * is.
 */
package androidx.compose.ui.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Forwarding helpers for ParentDataModifier's Modifier members.
public abstract class m {
   public static Modifier e(ParentDataModifier modifier, Modifier other) {
      return Modifier.Element.DefaultImpls.then(modifier, other);
   }

   public static boolean a(ParentDataModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.all(modifier, predicate);
   }

   public static boolean b(ParentDataModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.any(modifier, predicate);
   }

   public static <R> R c(ParentDataModifier modifier, R initial, Function2 operation) {
      // The unchecked cast to R is needed because the raw Function2 types the fold result as
      // Object; a wrong R fails at the call site.
      return (R)Modifier.Element.DefaultImpls.foldIn(modifier, initial, operation);
   }

   public static <R> R d(ParentDataModifier modifier, R initial, Function2 operation) {
      return (R)Modifier.Element.DefaultImpls.foldOut(modifier, initial, operation);
   }
}
