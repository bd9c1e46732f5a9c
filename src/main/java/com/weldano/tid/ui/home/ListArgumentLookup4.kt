/*
 * Lazy lookup of a list-typed fragment argument: a value that is not a list, or null, falls back
 * to defaultValue.
 */
package com.weldano.tid.ui.home

import androidx.fragment.app.Fragment

class ListArgumentLookup4(private val fragment: Fragment,
                          private val label: String,
                          private val defaultValue: Any?) : () -> Any? {
    override fun invoke(): Any? {
        fragment.arguments?.get(label).let {
            return if (it !is MutableList<*>) defaultValue else it
        }
    }
}
