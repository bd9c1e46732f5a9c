/*
 * Fetches app initialisation data by GET and hands it to the caller as an AppInitResponse. invoke
 * sends a one-entry locale query through the repository and relays the reply. getInitData turns
 * the raw map into the typed response by a Gson round trip, and stores any parsed side menu in the
 * repository before returning it.
 */
package com.weldano.tid.domain.usecase.net.app

import android.content.Context
import android.os.Build

import com.app.jni.NEJni
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.weldano.tid.domain.model.http.response.app.AppInitResponse
import com.weldano.tid.domain.repository.TidRepository
import com.weldano.tid.domain.usecase.net.ApiPathInfo
import com.weldano.tid.domain.util.ApiCallback

import java.util.Locale

class RequestGetInit(
    private val repository: TidRepository,
){
    operator fun invoke(context: Context, callback: ApiCallback<AppInitResponse>) {
        // The single query entry takes its key from the native NEJni call and its value from
        // localeLanguage.
        val queryMap: Map<String, String> = mapOf(
            NEJni.callProcess("") to localeLanguage(context)
        )
        repository.requestGet(ApiPathInfo.GET_APP_INIT.path, queryMap, object: ApiCallback<Map<String, Any?>>{
            override fun onResponse(response: Map<String, Any?>?) {
                if (response != null) {
                    callback.onResponse(getInitData(response))
                } else {
                    // A null reply goes to the no-argument onFailure, so onResponse is never
                    // called for a missing body.
                    callback.onFailure()
                }
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                callback.onFailure(errorCode, errorMessage)
            }
        })
    }

    private fun localeLanguage(context: Context): String {
        val currentLocale: Locale
        // The locales list only exists from API 24 (N), so older releases read the single
        // deprecated locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.resources.configuration.locales[0]
        } else {
            currentLocale = context.resources.configuration.locale;
        }
        if (currentLocale.language == NEJni.callProcess("")) return ""
        return ""
    }

    private fun getInitData(result: Map<String, Any?>): AppInitResponse? {
        val gson = Gson()
        val jsonStr = gson.toJson(result)
        // When parsing fails this yields null, and the caller still gets onResponse with that null
        // rather than onFailure.
        val appInitResponse: AppInitResponse? = try {
            gson.fromJson(jsonStr, AppInitResponse::class.java)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        }
        // The menu is stored here, before the result reaches the caller's callback, so code
        // reacting to the response can already read it from the repository.
        appInitResponse?.menu?.let { it1 -> repository.setSideMenu(it1) }
        return appInitResponse
    }

    companion object
}
