/*
 * Supplier that returns the fragment argument under label only if it is a DailyMood; any other
 * value, null, or missing arguments give defaultValue.
 */
package com.weldano.tid.ui.home

import androidx.fragment.app.Fragment
import com.weldano.tid.http.model.DailyMood

class MoodArgumentLookup(private val fragment: Fragment,
                         private val label: String,
                         private val defaultValue: Any?) : () -> Any? {
    override fun invoke(): Any? {
        val result = fragment.arguments?.get(label)
        return if (result !is DailyMood) defaultValue else result
    }
}
