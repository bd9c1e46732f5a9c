/*
 * Factory functions that hand out the default Firebase app's Analytics and Crashlytics instances
 * for the repository layer.
 */
package com.weldano.tid.data.di

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

object FirebaseModule {

    fun provideFirebaseAnalytics(): FirebaseAnalytics {
        return Firebase.analytics
    }

    fun provideFirebaseCrashlytics(): FirebaseCrashlytics {
        // Returns the shared Crashlytics object rather than building a new one.
        return FirebaseCrashlytics.getInstance()
    }

}
