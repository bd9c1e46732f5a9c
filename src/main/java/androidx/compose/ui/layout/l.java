package androidx.compose.ui.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Forwarding helpers for OnRemeasuredModifier's Modifier members.
public abstract class l {
   /**
    * The receiver goes first and the other modifier second, as in the sibling helpers.
    */
   public static Modifier e(OnRemeasuredModifier modifier, Modifier other) {
      return androidx.compose.ui.a.a(modifier, other);
   }

   public static boolean a(OnRemeasuredModifier modifier, Function1 predicate) {
      return androidx.compose.ui.b.a(modifier, predicate);
   }

   public static boolean b(OnRemeasuredModifier modifier, Function1 predicate) {
      return androidx.compose.ui.b.b(modifier, predicate);
   }

   /**
    * The cast to R is unchecked, so type errors appear only where the result is used.
    */
   public static <R> R c(OnRemeasuredModifier modifier, R initial, Function2 operation) {
      return (R)androidx.compose.ui.b.c(modifier, initial, operation);
   }

   public static <R> R d(OnRemeasuredModifier modifier, R initial, Function2 operation) {
      return (R)androidx.compose.ui.b.d(modifier, initial, operation);
   }
}
