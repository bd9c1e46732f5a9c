package com.weldano.tid.ui.common

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.weldano.tid.http.model.BannerInfo

/**
 * A home banner's landing in the app: its target page in the web view, under the title of the
 * landing that its menu id names.
 */
class LandingResultActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val banner = intent.getParcelableExtra<BannerInfo>(BANNER)
        val landingType = LandingType.entries.firstOrNull { it.name == intent.getStringExtra(BANNER_TYPE) }
        startActivity(Intent(this, WebViewActivity::class.java)
            .putExtra(WebViewActivity.TARGET_URL, banner?.targetUrl?.trim())
            .putExtra(WebViewActivity.TARGET_TITLE, landingType?.title.orEmpty()))
        finish()
    }

    companion object {
        const val BANNER_TYPE = "LandingResultActivity\$BannerType"
        const val BANNER = "LandingResultActivity\$Banner"
    }
}
