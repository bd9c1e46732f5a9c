/*
 * Starts each of the older app's standalone screens through Robolectric.buildActivity with the
 * intent it would receive. Each screen is driven against LegacyApiService, with a user logged in
 * by LegacyFixture. Every controller built through start, and each splash host, is kept in
 * started, so tearDown can pause, stop and destroy it; runCatching lets the remaining ones end
 * even if one of them throws. Tests read what a screen starts through LegacyFixture.started and
 * wait on asynchronous work with LegacyFixture.until. They advance the main looper's clock
 * wherever a screen counts time.
 */
package com.weldano.tid.legacy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.skt.tid.SdkFixture
import com.weldano.tid.MainActivity
import com.weldano.tid.R
import com.weldano.tid.http.model.ItemInfo
import com.weldano.tid.http.model.MembershipCardInfo
import com.weldano.tid.http.model.Reward
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.UriReceiverActivity
import com.weldano.tid.ui.common.WebViewActivity
import com.weldano.tid.ui.home.MembershipListActivity
import com.weldano.tid.ui.home.NotificationListActivity
import com.weldano.tid.ui.home.PermissionDialog
import com.weldano.tid.ui.home.RecommendActivity
import com.weldano.tid.ui.home.SplashLayoutView
import com.weldano.tid.ui.otp.OTPActivity
import com.weldano.tid.ui.qr.AccessCodeActivity
import com.weldano.tid.ui.settings.CompanyActivity
import com.weldano.tid.ui.settings.OpenSourceActivity
import com.weldano.tid.util.PreferenceUtil
import com.weldano.tid.util.Utils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import standin.LegacyApiService
import java.util.concurrent.TimeUnit

/**
 * The older app's screens that stand on their own, each started by its intent as Android starts it, against the
 * servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class OlderScreensJobsTest {

    private val app get() = SdkFixture.app
    private val account get() = LegacyFixture.account
    /**
     * The controller of every activity built in a test, kept so tearDown can end it.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        LegacyFixture.setUp()
        LegacyFixture.login()
    }

    // Every screen ends, so none stays on the event bus for the next test
    @After
    fun tearDown() = started.forEach { runCatching { it.pause().stop().destroy() } }

    /**
     * Builds and records the activity, takes it through its full setup, and returns the instance;
     * the default intent names only the class.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).also { started += it }.setup().get()

    private fun nextStarted(): Intent = LegacyFixture.started { true }

    @Test
    fun accessCodeOfSevenBoxesLogsInAndOpensTheQrPageThatItCompletes() {
        SdkFixture.installBrowser()
        // Seven boxes, number1 to number7, are looked up by resource name, one for each digit.
        val screen = start(AccessCodeActivity::class.java)
        "1234567".forEachIndexed { index, digit ->
            val box = screen.findViewById<EditText>(app.resources.getIdentifier("number${index + 1}", "id", app.packageName))
            // Each box must hold the focus when its turn comes, so entering a digit moves the
            // focus to the next box. The seventh digit is expected to complete the code and start
            // the login.
            assertTrue("box ${index + 1} has the focus", box.hasFocus())
            box.setText(digit.toString())
        }

        // The code's login goes through the auth SDK, as on the QR page, and browserLogin plays
        // the tab and the browser.
        LegacyFixture.browserLogin()
        val page = LegacyFixture.started(WebViewActivity::class.java)
        // The access-code screen finishes, and the typed digits come back as user_code with the
        // qrLogin title.
        assertTrue(screen.isFinishing)
        assertTrue(page.getStringExtra(WebViewActivity.TARGET_URL)!!.endsWith("/oidc/v20/qr/complete?user_code=1234567"))
        assertEquals(LandingType.qrLogin.title, page.getStringExtra(WebViewActivity.TARGET_TITLE))
    }

    @Test
    fun otpScreenShowsTheNumberAndCountsDownToTheNextOne() {
        LegacyApiService.setSecurity(account, "Y", "Y")
        PreferenceUtil.putValue(app, PreferenceUtil.PREF_USER_SEED, "3132333435363738393031323334353637383930")
        val screen = start(OTPActivity::class.java)
        val remain = screen.findViewById<TextView>(R.id.otpRemainTimeView)
        // Waits for the countdown's first text to appear.
        LegacyFixture.until { remain.text.isNotEmpty() }

        val digits = (1..6).joinToString("") { screen.findViewById<TextView>(app.resources.getIdentifier("otpNumber$it", "id", app.packageName)).text }
        // The six digit views together must read as six decimal digits.
        assertTrue(digits, digits.matches(Regex("\\d{6}")))
        // Reads the stored time step and counter; when a new number is made, one of the two is
        // expected to change.
        fun stepAndCounter() = listOf(PreferenceUtil.PREF_OTP_TIMESTEP, PreferenceUtil.PREF_OTP_COUNTER).map { PreferenceUtil.getValue(app, it, "") }
        val first = stepAndCounter()

        // A second later a second less is left
        val left = Regex("\\d+").find(remain.text)!!.value.toInt()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(app.getString(R.string.otp_remain_time, left - 1), remain.text.toString())
        // At the end of the minute the next number comes (the next time step's, or the step's next counter)
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        // Sixty seconds of device time covers whatever is left of the minute, and the test then
        // polls until the stored pair differs from the first.
        LegacyFixture.until { stepAndCounter() != first }
    }

    @Test
    fun notificationListPagesRefreshesAndMarksWhatIsOpenedRead() {
        // Twelve notifications are created, the twelfth an otpAuth one; ids keeps their ids in the
        // order they were created.
        val ids = (1..12).map { LegacyApiService.notify(account, if (it == 12) "otpAuth" else "notification", "title $it", "message $it") }
        val screen = start(NotificationListActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.alarmRecyclerView)
        // The first page shows ten rows.
        LegacyFixture.until { list.adapter?.itemCount == 10 }

        // Scrolled to its end, the list asks for the next page
        list.scrollToPosition(9)
        // Scrolling to row 9, the last row of the first page, loads the remaining two.
        LegacyFixture.until { list.adapter?.itemCount == 12 }

        // Pulled down, it shows the newest page again, with what came since
        val latest = LegacyApiService.notify(account, "notification", "title 13", "message 13")
        // onRefresh is called as a pull-down would call it, and the list then falls back to a
        // single page of ten rows.
        screen.onRefresh()
        LegacyFixture.until { list.adapter?.itemCount == 10 }
        list.scrollToPosition(0)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("title 13", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.alarmTitle).text)
        assertEquals(latest, LegacyApiService.notifications(account).first().id)

        // The OTP push opens the OTP screen and is read
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.alarmLayout).performClick()
        // Row 1 is the twelfth notification, the otpAuth one, just below the newest; clicking it
        // starts the OTP screen.
        assertEquals(OTPActivity::class.java.name, nextStarted().component!!.className)
        LegacyFixture.until { LegacyApiService.notifications(account).first { it.id == ids[11] }.readState == "READ" }
    }

    @Test
    fun membershipCardListShowsEachCard() {
        val cards = arrayListOf(MembershipCardInfo("1111", "VIP", "T"), MembershipCardInfo("2222", "Gold", "F"))
        // The title and the cards arrive as the intent extras the screen reads.
        val screen = start(MembershipListActivity::class.java, Intent(app, MembershipListActivity::class.java)
            .putExtra(MembershipListActivity.MEMBERSHIP_TITLE, "Cards").putParcelableArrayListExtra(MembershipListActivity.MEMBERSHIP_LIST, cards))
        val list = screen.findViewById<RecyclerView>(R.id.membershipRecyclerView)
        // Lets the RecyclerView lay out its rows before the view holders are looked up.
        ShadowLooper.idleMainLooper()

        assertEquals("Cards", screen.findViewById<TextView>(R.id.headerTitleView).text)
        // Each row shows number, grade and type in that order.
        assertEquals(listOf("1111 VIP T", "2222 Gold F"), (0 until 2).map { index ->
            val row = list.findViewHolderForAdapterPosition(index)!!.itemView
            listOf(R.id.cardNoView, R.id.cardGradeView, R.id.cardTypeView).joinToString(" ") { row.findViewById<TextView>(it).text }
        })
    }

    @Test
    fun recommendedItemOpensItsPageAndEarnsTheExtraReward() {
        // The try button is expected to open this item's first target URL.
        val item = ItemInfo(seq = "7", title = "Song", mainTitle = "Today's song", channelName = "Music", channelColor = "1E88E5",
            targetUrl1 = "https://music.example/song")
        // Started as NormalWin with a reward of 5 points, which the point view shows.
        val screen = start(RecommendActivity::class.java, Intent(app, RecommendActivity::class.java)
            .putExtra(RecommendActivity.REWARD_TYPE, RecommendActivity.RecommendType.NormalWin)
            .putExtra(RecommendActivity.REWARD_POINT, Reward(rewardPoint = "5", plainRewardPoint = 5, baseYmd = "20260101"))
            .putExtra(RecommendActivity.REWARD_ITEM_INFO, item))
        assertEquals("5", screen.findViewById<TextView>(R.id.pointView).text)
        assertEquals("Today's song", screen.findViewById<TextView>(R.id.recommendTitle).text)

        // The try button opens the item's URL as a view intent.
        screen.findViewById<View>(R.id.recommendTry).performClick()
        assertEquals("https://music.example/song", nextStarted().dataString)
        LegacyFixture.until { screen.findViewById<View>(R.id.recommendLayout).visibility == View.GONE }
        assertEquals("10", screen.findViewById<TextView>(R.id.pointView).text)
        assertEquals(listOf("20260101"), LegacyApiService.rewards(account).map { it.baseYmd })
    }

    @Test
    fun companyShowsTheVersionWithItsStoreLinkAndTheLicences() {
        LegacyApiService.latestVersion = "1.3.0"
        val screen = start(CompanyActivity::class.java)
        val version = screen.findViewById<TextView>(R.id.currentVersionView)
        LegacyFixture.until { version.text.isNotEmpty() }
        // A tap counts a second after the last one (SafeClickListener); the device's clock starts near 0
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(version.text.toString(), version.text.contains("1.3.0"))

        screen.findViewById<View>(R.id.versionView).performClick()
        // The version row opens the store page for the app's package.
        assertEquals("market://details?id=com.weldano.tid", nextStarted().dataString)
        // Another second passes, so the next tap is counted.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        screen.findViewById<View>(R.id.openSourceView).performClick()
        // The licences screen is started with the intent the company screen started.
        val licences = start(OpenSourceActivity::class.java, nextStarted())
        assertTrue(licences.findViewById<TextView>(R.id.openSourceDescView).text.contains("Apache License"))
    }

    @Test
    fun uriReceiverHandsTheLinkToMainActivity() {
        val link = "https://auth.identity.example/qr?c=code-1"
        // The link arrives as a VIEW intent, as Android delivers it.
        val receiver = start(UriReceiverActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        val main = nextStarted()
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(link, main.dataString)
        // The receiver passes the link on to MainActivity unchanged, then finishes.
        assertTrue(receiver.isFinishing)
    }

    @Test
    fun permissionDialogReportsItsConfirmAndItsBack() {
        // A bare FragmentActivity hosts the dialog.
        val host = start(FragmentActivity::class.java)
        val answers = mutableListOf<String>()
        val listener = object : PermissionDialog.OnPermissionListener {
            override fun onPermissionConfirmed() { answers += "confirmed" }
            override fun onPermissionCanceled() { answers += "canceled" }
        }
        val dialog = PermissionDialog(listener).also { it.show(host.supportFragmentManager, null) }
        // executePendingTransactions shows the dialog at once, so its view exists before it is
        // read.
        host.supportFragmentManager.executePendingTransactions()
        assertEquals(Utils.fromHtml(app.getString(R.string.home_permission_title)).toString(),
            dialog.requireView().findViewById<TextView>(R.id.permissionText).text.toString())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.requireView().findViewById<View>(R.id.popToConfirm).performClick()

        // A second dialog with the same listener is dismissed with back and reports a cancel;
        // answers keeps both answers in order.
        val again = PermissionDialog(listener).also { it.show(host.supportFragmentManager, null) }
        host.supportFragmentManager.executePendingTransactions()
        again.requireDialog().onBackPressed()
        assertEquals(listOf("confirmed", "canceled"), answers)
    }

    @Test
    fun splashViewPlaysItsAnimationOnceShownAndNotOnceHidden() {
        // Two hosts are created, each with a splash view as its whole content, then started,
        // resumed and made visible.
        val splashes = (1..2).map {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).also { started += it }.create()
            SplashLayoutView(host.get()).also { host.get().setContentView(it); host.start().resume().visible() }
        }
        // Waits until both animations have loaded their composition.
        LegacyFixture.until { splashes.all { it.lottieView.composition != null } }
        // The second splash is hidden before the windows are shown.
        splashes[1].visibility = View.GONE
        // The window manager shows the windows
        splashes.forEach {
            // getViewRootImpl and dispatchAppVisibility are hidden framework methods, reached by
            // reflection to tell each window that it is visible.
            val root = View::class.java.getMethod("getViewRootImpl").invoke(it.rootView)
            root.javaClass.getMethod("dispatchAppVisibility", Boolean::class.javaPrimitiveType).invoke(root, true)
        }
        // After a tenth of a second of device time, the shown splash must be past frame 0, while
        // the hidden one must not have started.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertTrue(splashes[0].lottieView.frame > 0)
        assertEquals(0, splashes[1].lottieView.frame)
    }
}
