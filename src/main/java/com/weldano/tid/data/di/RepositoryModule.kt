/*
 * Factory functions that connect the data-layer implementations to their domain repository
 * interfaces. Each call constructs a new instance, so a caller that wants one shared repository
 * must keep the returned object itself. The PreferenceUtil, Context and Firebase objects passed in
 * go straight to the constructors.
 */
package com.weldano.tid.data.di

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldano.tid.data.repository.FirebaseRepositoryImpl
import com.weldano.tid.data.repository.PreferenceRepositoryImpl
import com.weldano.tid.data.repository.TidRepositoryImpl
import com.weldano.tid.data.util.PreferenceUtil
import com.weldano.tid.domain.repository.FirebaseRepository
import com.weldano.tid.domain.repository.PreferenceRepository
import com.weldano.tid.domain.repository.TidRepository

object RepositoryModule {

    fun providePreferenceRepository(
        preferenceUtil: PreferenceUtil
    ): PreferenceRepository {
        return PreferenceRepositoryImpl(preferenceUtil)
    }

    fun provideTidRepository(
        preferenceUtil: PreferenceUtil,
        context: Context
    ): TidRepository {
        return TidRepositoryImpl(preferenceUtil, context)
    }

    /**
     * Named providerFirebaseRepository, unlike the other two factories, so callers must use
     * exactly this name.
     */
    fun providerFirebaseRepository(
        analytics: FirebaseAnalytics,
        crashlytics: FirebaseCrashlytics,
        context: Context
    ): FirebaseRepository {
        return FirebaseRepositoryImpl(analytics, crashlytics, context)
    }

}
