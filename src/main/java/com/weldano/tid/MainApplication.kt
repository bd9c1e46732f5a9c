/*
 * Application subclass that stores itself in a static field when it is constructed, so that other
 * code can get an application context. onCreate then sets up foreground tracking, the keystore
 * helper and the analytics instance. The two logging helpers build a Bundle and send a select_item
 * or screen_view event. Before onCreate assigns the analytics field, the safe call drops any event
 * without an error.
 */
package com.weldano.tid

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.multidex.MultiDexApplication
import logging.core.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.weldano.tid.ui.common.ForegroundManager
import com.weldano.tid.util.QRNGKeystoreHelper

class MainApplication: MultiDexApplication() {

    companion object {
        /**
         * Assigned in init during construction, so getContext returns null only before the
         * application object exists.
         */
        private var instance: MainApplication? = null
        private var logEnabled = false
        private var firebaseAnalytics: FirebaseAnalytics? = null


        fun getFirebaseAnalytics(): FirebaseAnalytics? {
            return firebaseAnalytics
        }


        fun getContext(): Context? {
            return instance?.applicationContext
        }

        /**
         * 파이어베이스 Analytics(select_item) 이벤트를 호출하는 메소드입니다.
         */
        fun logSelectItem(eventName: String, screenName: String = eventName) {
            val bundle = Bundle()
            bundle.putString("ITEM_NAME", eventName)
            bundle.putString("SCREEN_NAME", screenName)
            // The screen name is written under both an uppercase key and a lowercase key; toString
            // on a String returns the same text.
            bundle.putString("screen_name", screenName.toString())
            Logger.debug("eventName:$eventName, screenName:$screenName")
            getFirebaseAnalytics()?.logEvent("select_item", bundle)
        }

        /**
         * 파이어베이스 Analytics(screen_view) 이벤트를 호출하는 메소드입니다.
         */
        fun logScreenView(screenName: String, screenClassName: String? = null) {
            val bundle = Bundle()
            bundle.putString("SCREEN_NAME", screenName)
            bundle.putString("screen_name", screenName.toString())
            Logger.debug("screenName:$screenName")
            getFirebaseAnalytics()?.logEvent("screen_view", bundle)
        }
    }

    override fun onCreate() {
        super.onCreate()
        logEnabled = false
        Log.d("TID", "log enable: $logEnabled")
        // Called early with this application; NotificationReceiver later calls the same
        // getInstance to ask isForeground.
        ForegroundManager.getInstance(this)
        QRNGKeystoreHelper.init(this)

        // Until this assignment runs, getFirebaseAnalytics returns null and both log helpers
        // silently skip their events.
        firebaseAnalytics = Firebase.analytics
        Logger.debug("firebaseAnalytics.appInstanceId=${firebaseAnalytics?.appInstanceId}")
    }

    /**
     * An init block runs while the object is being constructed, which is before onCreate, so
     * instance is already set when onCreate starts.
     */
    init {
        instance = this
    }

}
