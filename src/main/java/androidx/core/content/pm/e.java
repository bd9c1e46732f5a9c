/*
 * Sets the Person array on the builder and returns what setPersons returns, allowing chaining.
 */
package androidx.core.content.pm;

import android.app.Person;
import android.content.pm.ShortcutInfo;

public abstract class e {
   public static ShortcutInfo.Builder a(ShortcutInfo.Builder builder, Person[] persons) {
      return builder.setPersons(persons);
   }
}
