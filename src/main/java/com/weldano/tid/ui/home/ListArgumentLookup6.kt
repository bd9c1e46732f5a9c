/*
 * Resolves the fragment argument named by label, passing through list values only and replacing
 * anything else, null included, with defaultValue.
 */
package com.weldano.tid.ui.home

import androidx.fragment.app.Fragment

class ListArgumentLookup6(private val fragment: Fragment,
                          private val label: String,
                          private val defaultValue: Any?) : () -> Any? {
    override fun invoke(): Any? {
        fragment.arguments?.get(label).let {
            return if (it !is MutableList<*>) defaultValue else it
        }
    }
}
