// Stand-in for the view helpers of a library that no registry serves (Anko's services and view
// properties, shortened by R8): the window manager of a context.
package org.common.window

import android.content.Context
import android.view.WindowManager

object WindowManagers {
    @JvmStatic
    fun getWindowManager(context: Context): WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
