/*
 * Receives an incoming link URI and passes it unchanged to MainActivity, then finishes at once, so
 * this activity never stays on the back stack. When there is no URI, it only finishes.
 */
package com.weldano.tid.ui.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import logging.core.Logger
import com.weldano.tid.MainActivity

class UriReceiverActivity : AppCompatActivity() {
    companion object {
        const val URI_QR = "qrLogin"
        const val URI_DAILYMOOD = "dailyMood"
        const val MOODTYPE = "moodType"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extractUri(intent.data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This only replaces what getIntent returns; the forwarding runs from onCreate.
        setIntent(intent)
    }

    private fun extractUri(responseUri: Uri?) {
        if (responseUri == null) {
            Logger.log("No responseUri - unable to handle.")
            finish()
            return
        }

        Logger.log("queryString:" + responseUri.query)

        // The link goes on to MainActivity, which handles it as its own links
        val mIntent = Intent(this, MainActivity::class.java).apply {
            data = responseUri
            // With CLEAR_TOP and SINGLE_TOP, a running MainActivity is brought to the front and
            // gets the link in onNewIntent instead of being created again.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        startActivity(mIntent)
        finish()
    }
}
