/*
 * Supplier reading fragment arguments at call time: it yields the value under label if it is a
 * list, and defaultValue otherwise.
 */
package com.weldano.tid.ui.home

import androidx.fragment.app.Fragment

class ListArgumentLookup5(private val fragment: Fragment,
                          private val label: String,
                          private val defaultValue: Any?) : () -> Any? {
    override fun invoke(): Any? {
        fragment.arguments?.get(label).let {
            return if (it !is MutableList<*>) defaultValue else it
        }
    }
}
