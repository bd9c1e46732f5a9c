/*
 * Returns the list argument found under label; a missing bundle, a missing key or a non-list value
 * all give defaultValue.
 */
package com.weldano.tid.ui.home

import androidx.fragment.app.Fragment

class ListArgumentLookup3(private val fragment: Fragment,
                          private val label: String,
                          private val defaultValue: Any?) : () -> Any? {
    override fun invoke(): Any? {
        fragment.arguments?.get(label).let {
            return if (it !is MutableList<*>) defaultValue else it
        }
    }
}
