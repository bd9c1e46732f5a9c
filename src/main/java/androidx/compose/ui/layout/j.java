/*
 * Every static method takes an OnGloballyPositionedModifier as an explicit first argument and
 * returns what the matching Modifier.Element.DefaultImpls method gives for the same arguments,
 * with no state of its own.
 */
package androidx.compose.ui.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Forwarding helpers for OnGloballyPositionedModifier's Modifier members.
public abstract class j {
   public static Modifier e(OnGloballyPositionedModifier modifier, Modifier other) {
      return Modifier.Element.DefaultImpls.then(modifier, other);
   }

   public static boolean a(OnGloballyPositionedModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.all(modifier, predicate);
   }

   public static boolean b(OnGloballyPositionedModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.any(modifier, predicate);
   }

   public static <R> R c(OnGloballyPositionedModifier modifier, R initial, Function2 operation) {
      // The raw Function2 leaves foldIn's result typed as Object; the unchecked cast to R means a
      // wrong R fails at the caller's use.
      return (R)Modifier.Element.DefaultImpls.foldIn(modifier, initial, operation);
   }

   public static <R> R d(OnGloballyPositionedModifier modifier, R initial, Function2 operation) {
      return (R)Modifier.Element.DefaultImpls.foldOut(modifier, initial, operation);
   }
}
