/*
 * Counts the app's activities that have started and not yet stopped, through lifecycle callbacks
 * that the single instance registers when it is built, and isForeground reads that count.
 * getInstance creates the instance once, and later calls return it whatever Application they pass.
 */
package com.weldano.tid.ui.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Whether one of the app's activities is on screen, counted from the activities started and stopped
 * after the first getInstance.
 */
class ForegroundManager private constructor(application: Application) : Application.ActivityLifecycleCallbacks {

    /**
     * A starts (1), B starts (2), A stops (1): still foreground.
     */
    private var started = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun isForeground(): Boolean = started > 0

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        // An activity already started before registration was never counted, so its stop leaves 0
        // at 0.
        if (started > 0) started--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @Volatile
        private var instance: ForegroundManager? = null

        /**
         * The second null check inside the lock stops two threads that both saw null from
         * registering two callbacks.
         */
        @JvmStatic
        fun getInstance(application: Application): ForegroundManager =
            instance ?: synchronized(this) { instance ?: ForegroundManager(application).also { instance = it } }
    }
}
