/*
 * Shared string keys for intents; every value matches its constant name except
 * INTENT_AUTH_FALLBACK, whose value is INTENT_CALLBACK.
 */
package com.skt.tid.constants

object IntentConstants {

    const val INTENT_AUTH = "INTENT_AUTH"
    const val INTENT_AUTH_FALLBACK = "INTENT_CALLBACK"
    const val INTENT_USE_IVI = "INTENT_USE_IVI"
    const val INTENT_AUTH_STARTED = "INTENT_AUTH_STARTED"
    const val INTENT_LOAD_URL = "INTENT_LOAD_URL"
    const val INTENT_TOKEN = "INTENT_TOKEN"
}
