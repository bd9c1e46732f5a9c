/*
 * Drives the older app's push handling under Robolectric by sending the broadcast that a tapped
 * notification sends to NotificationReceiver. Each test then checks the activity that was started,
 * read from the shadow application's queue of started activities, and the EventBus events this
 * object has collected. setUp resets the fixture, rebuilds ForegroundManager for this test's
 * application and only then registers on the bus; tearDown unregisters. Effects on the server
 * side, such as read state and the push token, are read from LegacyApiService and polled with
 * LegacyFixture.until rather than asserted at once.
 */
package com.weldano.tid.legacy

import android.app.Activity
import android.content.Intent
import com.skt.tid.SdkFixture
import com.weldano.tid.MainActivity
import com.weldano.tid.fcm.BackgroundHttpManager
import com.weldano.tid.fcm.NotificationReceiver
import com.weldano.tid.fcm.NotificationType
import com.weldano.tid.ui.common.ForegroundManager
import com.weldano.tid.ui.common.LandingType
import com.weldano.tid.ui.common.WebViewActivity
import com.weldano.tid.ui.model.NotificationEvent
import com.weldano.tid.util.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.LegacyApiService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The older app's push jobs: NotificationReceiver's handling of a tap on a push, and BackgroundHttpManager's
 * calls, against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {

    /**
     * Holds every NotificationEvent and LandingType the bus delivers, in arrival order. It is a
     * copy-on-write list so that adds from a poster's thread cannot clash with the test's reads
     * and clears.
     */
    private val events = CopyOnWriteArrayList<Any>()

    @Subscribe
    fun onNotification(event: NotificationEvent) {
        events.add(event)
    }

    @Subscribe
    fun onLanding(event: LandingType) {
        events.add(event)
    }

    @Before
    fun setUp() {
        LegacyFixture.setUp()
        // ForegroundManager is one per process, made with the first test's application (TidApplication makes it at
        // start); this test's application is new, so it counts this one's activities
        ForegroundManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Must follow the field reset, since the singleton is only remade with this test's
        // application once the old instance is cleared.
        ForegroundManager.getInstance(app)
        // From here onNotification and onLanding receive posts; anything posted during the fixture
        // setup above is not recorded.
        EventBus.getDefault().register(this)
    }

    /**
     * Unregistering keeps the shared default bus from calling into this finished test instance
     * during later tests.
     */
    @After
    fun tearDown() = EventBus.getDefault().unregister(this)

    private val app get() = SdkFixture.app

    /**
     * A tap on a push: the notification's broadcast, which Android hands to the receiver of the manifest.
     */
    private fun tap(type: String?, pushId: String? = null, title: String? = null) {
        // An explicit intent goes straight to the receiver. Null type, id or title are put as null
        // extras, which is how the tests below send malformed taps.
        app.sendBroadcast(Intent(app, NotificationReceiver::class.java).apply {
            putExtra("type", type)
            putExtra(NotificationReceiver.PUSH_ID, pushId)
            putExtra(NotificationReceiver.PUSH_TITLE, title)
        })
        // Runs the receiver's onReceive, which is delivered on the main looper, before the caller
        // inspects started activities.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Pops the next recorded activity start and gives null when there is none, so each call
     * consumes one start.
     */
    private fun started() = shadowOf(app).nextStartedActivity

    @Test
    fun otpPushOpensMainActivityWithItsTypeAndIsMarkedRead() {
        LegacyFixture.login()
        val pushId = LegacyApiService.notify(LegacyFixture.account, "otpAuth", "OTP", "Your number")

        tap(NotificationType.otpAuth.name, pushId)

        val intent = started()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("otpAuth", intent.getStringExtra("type"))
        // With no activity shown, the receiver clears the task and starts MainActivity fresh;
        // compare the flags expected when the app is in front.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
        // Marking the push read finishes after the tap returns, so the server's state is polled.
        LegacyFixture.until { LegacyApiService.notifications(LegacyFixture.account).single().readState == "READ" }
        // The badge count event is posted once the read has been handled.
        LegacyFixture.until { events.any { it is NotificationEvent && it.notificationType == NotificationType.badgeCount } }
    }

    @Test
    fun otpPushWhileTheAppIsShownKeepsItsTask() {
        // A resumed activity counted by ForegroundManager makes the app count as shown, so the
        // receiver keeps the task.
        val shown = Robolectric.buildActivity(Activity::class.java).setup()
        try {
            tap(NotificationType.otpAuth.name)

            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, started().flags)
        } finally {
            // Tears the activity down even when the assertion fails.
            shown.pause().stop().destroy()
        }
    }

    @Test
    fun notificationPushOpensItsDetailPage() {
        LegacyFixture.login()

        tap("notification", "p7", "Detail title")

        val intent = started()
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals("Detail title", intent.getStringExtra(WebViewActivity.TARGET_TITLE))
        val url = intent.getStringExtra(WebViewActivity.TARGET_URL)!!
        // The detail page goes through the bridge URL. For pushId p7 the query ends in
        // webParams=pushId%3Dp7, which is pushId=p7 URL-encoded.
        assertTrue(url, url.startsWith("${LegacyFixture.BRIDGE}?clientId="))
        assertTrue(url, url.endsWith("&requestId=notification&webParams=pushId%3Dp7"))
    }

    @Test
    fun otherPushesAskForALoginOrOpenNothing() {
        // Without a login, a myToday push starts nothing and asks for a login through a
        // LandingType event.
        tap(NotificationType.myToday.name, "p1")
        assertNull(started())
        LegacyFixture.until { events.contains(LandingType.requireLogin) }

        events.clear()
        // A detail push without a login also starts nothing and posts requireLogin exactly once.
        tap("notification", "p2", "Detail title")
        assertNull(started())
        assertEquals(listOf(LandingType.requireLogin), events.toList())

        events.clear()
        // The type is given by its title, not its name, so it matches no handled type. The same
        // goes for a null type and for a notification push with no push id.
        tap(NotificationType.tidAuthQ.title, "p3")
        tap(null, "p4")
        tap("notification", null)
        assertNull(started())
        // None of the three taps posted anything.
        assertTrue(events.isEmpty())
    }

    @Test
    fun backgroundCallsRegisterThePushTokenAndReadANotification() {
        LegacyFixture.login()
        val pushId = LegacyApiService.notify(LegacyFixture.account, "notification", "t", "m")
        LegacyApiService.notify(LegacyFixture.account, "notification", "t2", "m2")

        // Each manager makes one background call: the first registers the push token, the second
        // marks pushId read.
        BackgroundHttpManager(app, NotificationType.registerToken.name, token = "fcm-token-1").start()
        BackgroundHttpManager(app, "notification", pushId = pushId).start()

        LegacyFixture.until { LegacyApiService.pushTokenOf(Utils.getAndroidId(app)) == "fcm-token-1" }
        // Two notifications were created and one is read, so the unread badge count that gets
        // posted is 1.
        LegacyFixture.until { events.any { it is NotificationEvent && it.badgeCount == 1 } }
        assertEquals("READ", LegacyApiService.notifications(LegacyFixture.account).first { it.id == pushId }.readState)
    }
}
