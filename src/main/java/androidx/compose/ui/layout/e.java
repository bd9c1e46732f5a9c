/*
 * Each static method takes a LayoutModifier as an explicit first argument and returns a library
 * call's result, keeping no state between calls. Methods a to d send their arguments to
 * MeasuringIntrinsics.INSTANCE, i to l only call a to d, and the rest go to
 * Modifier.Element.DefaultImpls.
 */
package androidx.compose.ui.layout;

import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Forwarding helpers for LayoutModifier's intrinsic measurements and Modifier members.
public abstract class e {
   /**
    * Hands all four arguments to MeasuringIntrinsics.maxHeight; the int is passed on untouched, so
    * its meaning is set by that callee, and b, c and d follow the same shape with their own
    * callee.
    */
   public static int a(LayoutModifier modifier, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int height) {
      return MeasuringIntrinsics.INSTANCE.maxHeight(modifier, scope, measurable, height);
   }

   public static int b(LayoutModifier modifier, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int height) {
      return MeasuringIntrinsics.INSTANCE.maxWidth(modifier, scope, measurable, height);
   }

   public static int c(LayoutModifier modifier, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int height) {
      return MeasuringIntrinsics.INSTANCE.minHeight(modifier, scope, measurable, height);
   }

   public static int d(LayoutModifier modifier, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int height) {
      return MeasuringIntrinsics.INSTANCE.minWidth(modifier, scope, measurable, height);
   }

   /**
    * Returns exactly what a gives for the same arguments; likewise j returns b's result, k returns
    * c's and l returns d's.
    */
   public static int i(LayoutModifier modifier, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int h) {
      return a(modifier, scope, measurable, h);
   }

   public static int j(LayoutModifier modifier, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int w) {
      return b(modifier, scope, measurable, w);
   }

   public static int k(LayoutModifier modifier, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int h) {
      return c(modifier, scope, measurable, h);
   }

   public static int l(LayoutModifier modifier, IntrinsicMeasureScope scope, IntrinsicMeasurable measurable, int w) {
      return d(modifier, scope, measurable, w);
   }

   public static Modifier m(LayoutModifier modifier, Modifier other) {
      return Modifier.Element.DefaultImpls.then(modifier, other);
   }

   public static boolean e(LayoutModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.all(modifier, predicate);
   }

   public static boolean f(LayoutModifier modifier, Function1 predicate) {
      return Modifier.Element.DefaultImpls.any(modifier, predicate);
   }

   public static <R> R g(LayoutModifier modifier, R initial, Function2 operation) {
      // The cast to R is unchecked because the raw Function2 leaves the result as Object, so a
      // wrong R fails with ClassCastException where the caller uses the value.
      return (R)Modifier.Element.DefaultImpls.foldIn(modifier, initial, operation);
   }

   public static <R> R h(LayoutModifier modifier, R initial, Function2 operation) {
      return (R)Modifier.Element.DefaultImpls.foldOut(modifier, initial, operation);
   }
}
