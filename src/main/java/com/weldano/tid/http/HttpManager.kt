/*
 * Keeps one OkHttpClient with default settings for the whole process. getInstance creates it on
 * the first call, using double-checked locking.
 */
package com.weldano.tid.http

import okhttp3.OkHttpClient

class HttpManager private constructor() {

    companion object {
        @Volatile
        private var INSTANCE: OkHttpClient? = null

        @JvmStatic
        fun getInstance(): OkHttpClient {
            var instance = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    // The field is read again under the lock so that a thread that lost the race
                    // reuses the client that was already stored.
                    instance = INSTANCE
                    if (instance == null) {
                        instance = OkHttpClient()

                        INSTANCE = instance
                    }
                }
            }
            return instance!!
        }
    }
}
