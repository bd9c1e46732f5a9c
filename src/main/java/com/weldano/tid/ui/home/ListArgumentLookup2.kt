/*
 * Supplier that returns the fragment argument stored under label when it is a list, and otherwise
 * defaultValue, including when there are no arguments.
 */
package com.weldano.tid.ui.home

import androidx.fragment.app.Fragment

class ListArgumentLookup2(private val fragment: Fragment,
                          private val label: String,
                          private val defaultValue: Any?) : () -> Any? {
    override fun invoke(): Any? {
        fragment.arguments?.get(label).let {
            return if (it !is MutableList<*>) defaultValue else it
        }
    }
}
