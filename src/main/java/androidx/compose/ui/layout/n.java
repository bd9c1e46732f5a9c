/*
 * Takes a RemeasurementModifier as an explicit first argument in every static method and returns
 * whatever the corresponding Modifier.Element.DefaultImpls method yields for the same arguments,
 * holding no state.
 */
package androidx.compose.ui.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Forwarding helpers for RemeasurementModifier's Modifier members.
public abstract class n {
   public static Modifier e(RemeasurementModifier modifier, Modifier other) {
      return Modifier.Element.DefaultImpls.then(modifier, other);
   }

   public static boolean a(RemeasurementModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.all(modifier, predicate);
   }

   public static boolean b(RemeasurementModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.any(modifier, predicate);
   }

   public static <R> R c(RemeasurementModifier modifier, R initial, Function2 operation) {
      // foldIn's Object result is cast to R without a runtime check, so a wrong R only fails where
      // the caller uses the value.
      return (R)Modifier.Element.DefaultImpls.foldIn(modifier, initial, operation);
   }

   public static <R> R d(RemeasurementModifier modifier, R initial, Function2 operation) {
      return (R)Modifier.Element.DefaultImpls.foldOut(modifier, initial, operation);
   }
}
