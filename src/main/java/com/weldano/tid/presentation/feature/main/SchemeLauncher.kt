/*
 * Opens the given URI through an Intent whose action comes from NEJni. If the context is a
 * ComponentActivity, it then finishes that activity and the activities below it that share its
 * affinity.
 */
package com.weldano.tid.presentation.feature.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import com.app.jni.NEJni

internal fun SchemeLauncher(
    uri: String,
    context: Context
) {
    val intent = Intent(NEJni.callProcess(""), Uri.parse(uri))
    context.startActivity(intent)
    (context as? ComponentActivity)?.finishAffinity()
}
