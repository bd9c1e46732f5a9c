/*
 * Hosts the older home and QR pages inside MainActivity through AppDriver and drives them against
 * LegacyApiService, with a user logged in by LegacyFixture before each test. Each test adds a
 * fragment with host, then reads its views, calls its JavaScript bridge or hands it a scanner
 * result. It waits on asynchronous work with LegacyFixture.until and reads started activities
 * through LegacyFixture.started. The bridge test also registers this object on the default
 * EventBus, so NotificationEvents land in events. tearDown unregisters it and calls
 * AppDriver.closeAll after every test.
 */
package com.weldano.tid.legacy

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.skt.tid.SdkFixture
import com.weldano.tid.AppDriver
import com.weldano.tid.R
import com.weldano.tid.fcm.NotificationType
import com.weldano.tid.http.model.BannerInfo
import com.weldano.tid.http.model.ChannelClient
import com.weldano.tid.http.model.ChannelUse
import com.weldano.tid.http.model.MembershipCardInfo
import com.weldano.tid.http.model.MembershipInfo
import com.weldano.tid.http.model.PointInfo
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.TidJavascriptBridge
import com.weldano.tid.ui.common.WebViewActivity
import com.weldano.tid.ui.emotion.EmotionView
import com.weldano.tid.ui.home.MembershipListActivity
import com.weldano.tid.ui.home.MyHomeFragment
import com.weldano.tid.ui.home.QLoginFragment
import com.weldano.tid.ui.home.RecommendActivity
import com.weldano.tid.ui.model.NotificationEvent
import com.weldano.tid.ui.qr.CustomViewFinderView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import standin.LegacyApiService
import java.util.concurrent.TimeUnit

/**
 * The older app's home and QR pages, hosted as fragments by MainActivity (the app started from its launcher),
 * and the web pages that talk to them, against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OlderHomeJobsTest {

    private val app get() = SdkFixture.app
    private val account get() = LegacyFixture.account
    /**
     * Collects the NotificationEvents passed to onNotification; events arrive only while this
     * object is registered on the bus, which only the bridge test does.
     */
    private val events = mutableListOf<Any>()

    @Subscribe
    fun onNotification(event: NotificationEvent) {
        events += event
    }

    @Before
    fun setUp() {
        LegacyFixture.setUp()
        LegacyFixture.login()
    }

    @After
    fun tearDown() {
        // Runs after every test, including those that never registered this object.
        EventBus.getDefault().unregister(this)
        AppDriver.closeAll()
    }

    // MainActivity hosts the page, as the older main screen did
    private fun <T : Fragment> host(page: T): T {
        val driver = AppDriver()
        // commitNow adds the page synchronously, so its view exists as soon as host returns.
        driver.activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Drops what the host activity started while it was being created, so nextStarted sees
        // only what the page starts.
        shadowOf(app).clearNextStartedActivities()
        // Gives the page one second of device time for its first loads and any delayed work before
        // the test reads it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        return page
    }

    /**
     * Returns the first started activity not yet taken by an earlier call, waiting within
     * LegacyFixture.until's deadline if none has started yet.
     */
    private fun nextStarted(): Intent = LegacyFixture.started { true }

    /**
     * For each child row of this layout, reads the text of the TextView with the given id inside
     * that row; this fails if the view is not a ViewGroup or a row lacks that id.
     */
    private fun View.texts(id: Int) = (this as ViewGroup).children.map { it.findViewById<TextView>(id).text.toString() }.toList()

    @Test
    fun myTodayHomeShowsTheUsersPointsMembershipsServicesAndBannersAndRewardsTheDaysMood() {
        LegacyApiService.points(account).add(PointInfo("B", title = "B point", state = "SUCCESS", value = "300P"))
        val cards = listOf(MembershipCardInfo("1111", "VIP", "T"), MembershipCardInfo("2222", "Gold", "T"), MembershipCardInfo("3333", "Gold", "F"))
        // The page is built from a RequestResult as if the home request had already returned.
        val home = host(MyHomeFragment.createInstance(RequestResult(
            pointInfoList = arrayListOf(PointInfo("A", title = "A point", state = "SUCCESS", value = "1,000P"),
                PointInfo("B", title = "B point", state = "REQUIRED", linkTitle = "Agree")),
            membershipInfoList = arrayListOf(MembershipInfo("M", title = "M club", state = "SUCCESS", membershipCardInfoList = cards)),
            channelUseList = arrayListOf(ChannelUse("Music", "1E88E5"), ChannelUse("Shop", "E53935")),
            channelClientList = arrayListOf(ChannelClient("Music"), ChannelClient("Shop")),
            bannerInfoList = arrayListOf(BannerInfo("1", LandingType.event.name, targetUrl = "https://app.service.example/event/1"),
                BannerInfo("2", LandingType.notice.name, targetUrl = "https://app.service.example/notice/2")))))
        val page = home.requireView()

        // The REQUIRED point is asked for again and its row shows the answer
        LegacyFixture.until { page.findViewById<View>(R.id.pointAddLayout).texts(R.id.pointValueView) == listOf("1,000P", "300P") }
        // Shows the first card's number plus the count of the others: three cards give "1111 +2",
        // and the card of type F counts too.
        assertEquals("1111 +2", page.findViewById<TextView>(R.id.membershipCardNo).text.toString())
        // The first two channel uses fill the two circles, in list order.
        assertEquals(listOf("Music", "Shop"), listOf(R.id.circleText, R.id.circleTwoText).map { page.findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("Music", "Shop"), page.findViewById<View>(R.id.useServiceAddLayout).texts(R.id.serviceTitle))
        // Position 1 of 2: the first of the two banners is shown.
        assertEquals("1 / 2", page.findViewById<TextView>(R.id.bannerIndex).text.toString())

        // No mood yet today: the picker shows its seven moods, the fifth in the middle; picking it is kept and rewarded
        val moods = page.findViewById<ViewGroup>(R.id.emotionAddLayout).children.filterIsInstance<EmotionView>().toList()
        // filterIsInstance skips any other child views, so only the EmotionViews are counted.
        assertEquals(7, moods.size)
        moods[4].performClick()
        val reward = nextStarted()
        assertEquals(RecommendActivity::class.java.name, reward.component!!.className)
        // The reward screen is expected to receive NormalEmpty as its reward type.
        assertEquals(RecommendActivity.RecommendType.NormalEmpty, reward.getSerializableExtra(RecommendActivity.REWARD_TYPE))
        assertEquals(listOf("5"), LegacyApiService.moods(account).map { it.moodType })
    }

    @Test
    fun qrPageScansWithItsViewFinderAndOpensThePageThatTheLoginCompletes() {
        // A browser is installed before the page starts, because browserLogin below plays the
        // browser for the login that the scan starts.
        SdkFixture.installBrowser()
        val qr = host(QLoginFragment())
        val scanner = qr.requireView().findViewById<DecoratedBarcodeView>(R.id.zxing_barcode_scanner)
        // Until the camera is allowed, the permission layout is shown.
        assertEquals(View.VISIBLE, qr.requireView().findViewById<View>(R.id.permissionLayout).visibility)

        // The page asks its host for the camera; once allowed, the scanner starts
        val host = qr.requireActivity()
        // The request went through the host activity and asked for the camera alone.
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).lastRequestedPermission.requestedPermissions.single())
        // Robolectric does not answer permission requests by itself. The grant is first recorded
        // on the shadow app, and then the result is delivered by hand with the page's request
        // code.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        host.onRequestPermissionsResult(QLoginFragment.REQUEST_CAMERA_PERMISSION, arrayOf(Manifest.permission.CAMERA),
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Once the permission is granted, the scanner becomes visible.
        assertEquals(View.VISIBLE, scanner.visibility)
        // The scanner draws with the app's own view finder instead of the library's default one.
        assertTrue(scanner.viewFinder is CustomViewFinderView)

        // The decoder hands the scanned QR code to the page
        val decoded = BarcodeView::class.java.getDeclaredField("callback").apply { isAccessible = true }.get(scanner.barcodeView) as BarcodeCallback
        // The decode callback is read by reflection from BarcodeView's private field, so a scan
        // reaches the page without a camera. The link's c value, enc-77, is what the completion
        // URL later carries as user_code.
        decoded.barcodeResult(BarcodeResult(Result("https://auth.identity.example/qr?c=enc-77", null, null, BarcodeFormat.QR_CODE), null))
        // The scan starts a login through the auth SDK. browserLogin opens the tab, follows the
        // authorize URL and brings the redirect back.
        LegacyFixture.browserLogin()
        val page = LegacyFixture.started(WebViewActivity::class.java)
        // user_code carries the scanned link's c value unchanged.
        assertTrue(page.getStringExtra(WebViewActivity.TARGET_URL)!!.endsWith("/oidc/v20/qr/complete?user_code=enc-77"))
    }

    @Test
    fun webPageCallsTheAppThroughItsBridgeAndPicksAFile() {
        LegacyApiService.points(account).add(PointInfo("A", title = "A point", state = "SUCCESS", value = "1,000P"))
        LegacyApiService.memberships(account).add(MembershipInfo("M", title = "M club", state = "SUCCESS"))
        // Registered so that the NotificationEvent posted by changeNotificationReadState lands in
        // events.
        EventBus.getDefault().register(this)
        // MainActivity with a home page runs behind the web screen, as it would in the app.
        host(MyHomeFragment.createInstance(RequestResult()))
        // The web screen is started directly, with the bridge URL and a requestId naming the page,
        // plus a title.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)
            .putExtra(WebViewActivity.TARGET_URL, "${LegacyFixture.BRIDGE}?requestId=myToday").putExtra(WebViewActivity.TARGET_TITLE, "My Today")).setup()
        val screen = web.get()
        val main = shadowOf(screen.findViewById<WebView>(R.id.tidWebView))
        val sub = shadowOf(screen.findViewById<WebView>(R.id.tidSubWebView))
        // The page's JavaScript reaches the app through the object registered as tidApp, and the
        // test calls it as the page would.
        val tidApp = main.getJavascriptInterface("tidApp") as TidJavascriptBridge
        // Lets the first load run before lastLoadedUrl is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("${LegacyFixture.BRIDGE}?requestId=myToday", main.lastLoadedUrl)

        // A page asks for the user's points and memberships: they come back to its callbacks
        tidApp.pointInfo("ALL")
        // The answer comes back as a javascript: URL that calls the page's pointInfoCallback. It
        // arrives later, so the test polls for it.
        LegacyFixture.until { main.lastLoadedUrl.startsWith("javascript:window.pointInfoCallback(") }
        assertTrue(main.lastLoadedUrl.contains("\"A point\""))
        tidApp.membershipInfo("ALL")
        // Memberships come back the same way, through membershipInfoCallback.
        LegacyFixture.until { main.lastLoadedUrl.startsWith("javascript:window.membershipInfoCallback(") }

        // It opens another page over itself, by menu id with its parameters and title
        tidApp.popupWebView(LandingType.notice.name, "a=1", "Notices")
        // The popups are opened with fewer arguments each time, relying on the defaults for the
        // missing ones.
        tidApp.popupWebView(LandingType.faq.name, "b=2")
        tidApp.popupWebView(LandingType.event.name)
        ShadowLooper.idleMainLooper()
        // The popups open in the sub web view over the main page.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.subWebViewLayout).visibility)
        // The sub view holds the last popup, and its URL ends with requestId=event after any other
        // query parameters.
        assertTrue(sub.lastLoadedUrl, sub.lastLoadedUrl.endsWith("&requestId=event"))
        // Closed with a reload, the page over it goes and the page reloads
        tidApp.close(true)
        // close(true) is expected to hide the sub view and reload the main page; a second of
        // device time lets this run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.subWebViewLayout).visibility)

        // A point's link asks first; a membership's card list opens the card screen; a read notice is handed on
        tidApp.clickPointLink("A", "Pay", "JOIN", "https://pay.example/join")
        // A point link first asks in a dialog that names the link's title. The test reads the
        // latest dialog's message and answers nothing.
        assertEquals(app.getString(R.string.join_outlink, "Pay"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        tidApp.clickMembershipLink("M", "Club", "HOME", "https://club.example")
        // A membership link asks with goto_outlink instead of join_outlink.
        assertEquals(app.getString(R.string.goto_outlink, "Club"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // The card list arrives as JSON with the server's field names. It reaches
        // MembershipListActivity as parcelable MembershipCardInfo.
        tidApp.popupMembershipCardList("M", "Club", """[{"membershipCardNum":"1111","membershipCardGrade":"VIP","membershipCardType":"T"}]""")
        val cards = nextStarted()
        assertEquals(MembershipListActivity::class.java.name, cards.component!!.className)
        assertEquals("1111", cards.getParcelableArrayListExtra<MembershipCardInfo>(MembershipListActivity.MEMBERSHIP_LIST)!!.single().membershipCardNum)
        tidApp.changeNotificationReadState("9", "READ")
        // The read state is passed on as a readSync NotificationEvent on the EventBus; single()
        // also checks that nothing else was posted.
        assertEquals(NotificationEvent(NotificationType.readSync, "9", "READ"), events.single())

        // Files: the bridge's chooser, and the page's file input, whose pick comes back to the page
        tidApp.showFileChooser()
        // The bridge's chooser starts a GET_CONTENT intent.
        assertEquals(Intent.ACTION_GET_CONTENT, nextStarted().action)
        val picked = mutableListOf<Uri>()
        // The page's file input goes through the WebChromeClient. The ValueCallback collects what
        // the page would receive, and the chooser parameters are left null.
        main.webChromeClient.onShowFileChooser(screen.findViewById(R.id.tidWebView), ValueCallback { picked += it }, null)
        // The screen started the chooser for a result. receiveResult is called with that same
        // intent, so the result matches the request code it was started with.
        val chooser = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/1")))
        // The picked Uri comes back to the page's callback unchanged.
        assertEquals(listOf(Uri.parse("content://media/1")), picked)

        // The day's mood set on the page is kept and rewarded, and the page gives way to the reward
        tidApp.setDailyMood("20260101", 3)
        // Setting the day's mood is expected to finish the web screen and to start the reward
        // screen.
        LegacyFixture.until { screen.isFinishing }
        assertEquals(RecommendActivity::class.java.name, nextStarted().component!!.className)
        // The mood number passed to the bridge is recorded as a string.
        assertEquals(listOf("3"), LegacyApiService.moods(account).map { it.moodType })
        // Ends the web screen built in this test by taking it through pause, stop and destroy.
        web.pause().stop().destroy()
    }
}
