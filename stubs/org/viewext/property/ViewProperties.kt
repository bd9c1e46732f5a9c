// Stand-in for the view helpers of a library that no registry serves (Anko's view properties,
// shortened by R8): a view's background colour.
package org.viewext.property

import android.view.View

object ViewProperties {
    @JvmStatic
    fun setBackgroundColor(view: View, color: Int) = view.setBackgroundColor(color)
}
