/*
 * Runs TidAuthLibExtension's present-web flow under Robolectric. After a TidAuthLib login it
 * builds the page URL and calls presentWeb. It takes the TidWebViewActivity intent the SDK starts,
 * launches the activity with that intent and closes the page through the page's JavaScript
 * interface. It then checks the URL's form and that WebResult reports a user cancel with no extra
 * result.
 */
package com.weldano.tid.sdk

import android.net.Uri
import com.skt.tid.SdkFixture
import com.skt.tid.TidAuthLib
import com.skt.tid.network.ServerHost
import com.skt.tid.network.response.ErrorResponse
import com.skt.tid.utils.extension.urlEncode
import com.weldano.tid.sdk.view.WebResult
import com.weldano.tid.sdk.view.webview.TIDWebViewInterface
import com.weldano.tid.sdk.view.webview.TidWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The extension SDK's job: a service page in its web view, for a signed-in user.
 */
@RunWith(RobolectricTestRunner::class)
class TidAuthLibExtensionJobsTest {

    @Before
    fun setUp() = SdkFixture.setUp()

    @Test
    fun presentWebOpensTheLoginPageWithACodeAndReportsItsClose() {
        // presentWeb with isLogin true needs a signed-in user, so the login completes first.
        SdkFixture.login { TidAuthLib.getInstance().login(callback = it) }
        val ext = TidAuthLibExtension.getInstance()
        val page = "https://www.login.example/service/notice"
        val queries = mapOf("tab" to "new")

        val url = ext.getPresentWebUrl(page, queries, login = true)
        // await blocks until the WebResult callback calls done, so the steps inside must drive the
        // page to its close.
        val (extra, error) = SdkFixture.await<Pair<Map<String, String>?, ErrorResponse?>> { done ->
            ext.presentWeb(page, queries, isLogin = true, webResult = object : WebResult {
                override fun onResponse(extraResult: Map<String, String>?, error: ErrorResponse?) = done(extraResult to error)
            })
            val intent = SdkFixture.awaitStarted(TidWebViewActivity::class.java.name)
            // The SDK passes the URL to open under the empty extra key.
            val opened = intent.getStringExtra("")!!
            // The opened URL is the plain page URL with a code parameter appended, for example url
            // plus "&code=" plus the issued code.
            assertTrue(opened.startsWith("$url&code="))
            assertNotNull(Uri.parse(opened).getQueryParameter("code"))

            val webView = Robolectric.buildActivity(TidWebViewActivity::class.java, intent).setup().get().binding.webView
            // The web view loads the opened URL only after passing it through ServerHost.resolve.
            assertEquals(ServerHost.resolve(opened), shadowOf(webView).lastLoadedUrl)
            // The page's script closes the web view.
            (shadowOf(webView).getJavascriptInterface("") as TIDWebViewInterface).closeWebView()
        }

        // With the page's query tab=new, landing_uri is appended as the URL-encoded value of
        // CLIENT_ID followed by the tidauth callback scheme.
        assertEquals("$page?tab=new&landing_uri=" + "${SdkFixture.CLIENT_ID}com.weldano.tid://tidauth/callback/resource".urlEncode(), url)
        assertEquals(null, extra)
        // Closing the page from its script counts as a user cancel, reported as the cancel code in
        // string form.
        assertEquals(ErrorResponse.Code.USER_CANCEL.code.toString(), error!!.errorCode)
    }
}
