/*
 * Builds a new PreferenceUtil around the given Context on every call; nothing is cached here.
 */
package com.weldano.tid.data.di

import android.content.Context
import com.weldano.tid.data.util.PreferenceUtil

object PreferenceModule {

    fun providePreferenceUtil(context: Context): PreferenceUtil {
        return PreferenceUtil(context)
    }
}
