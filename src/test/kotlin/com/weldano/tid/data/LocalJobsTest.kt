package com.weldano.tid.data

import android.net.ConnectivityManager
import com.app.jni.NEJni
import com.skt.tid.SdkFixture
import com.skt.tid.TidAuthLib
import com.skt.tid.network.AuthRepository
import com.weldano.tid.data.DataFixture.preference
import com.weldano.tid.data.DataFixture.splash
import com.weldano.tid.data.DataFixture.tid
import com.weldano.tid.data.util.ServerEnv
import com.weldano.tid.sdk.TidAuthLibExtension
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The data layer's jobs on the device, each through its use case and the repositories.
 */
@RunWith(RobolectricTestRunner::class)
class LocalJobsTest {

    @Before
    fun setUp() = DataFixture.setUp()

    @Test
    fun networkCheckFollowsTheDevicesNetwork() {
        // The device gives its network state under the name the app asks for it (hidden, as NEJni gives it)
        val connectivity = SdkFixture.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(SdkFixture.app).setSystemService(NEJni.callProcess(""), connectivity)
        val connected = tid.hasNetworkConnection()

        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).clearAllNetworks()

        assertTrue(connected)
        assertFalse(tid.hasNetworkConnection())
    }

    @Test
    fun flagsOfTheSecurePreferencesReadAsTheHiddenValueTheyCompareWith() {
        // Permission guide, tutorial and dismissed popups keep a hidden value under a hidden key in the secure
        // preferences; with both "" the flags read as set, as they do once set.
        assertTrue(splash.isPermissionGuideShown())
        assertTrue(tid.getTutorialState())
        assertTrue(tid.checkDismissedPopup(7))

        splash.setPermissionGuideShown()
        tid.setTutorialState()
        tid.markAsDismissed(7)

        assertTrue(splash.isPermissionGuideShown())
        assertTrue(tid.getTutorialState())
        assertTrue(tid.checkDismissedPopup(7))
    }

    @Test
    fun rejectedUpdateVersionIsKept() {
        tid.setRejectedUpdateVersion("2.1.0")

        assertEquals("2.1.0", tid.getRejectedUpdateVersion())
    }

    @Test
    fun developerPasswordCheckComparesTwoHiddenValues() {
        // The digest of the input and the hash it must match are both hidden strings (""), so they agree.
        assertTrue(tid.checkPassword("any input"))
    }

    @Test
    fun serverEnvironmentIsKeptAndPointsBothSdksAtItsServer() {
        try {
            preference.setServerEnv("DEV")

            assertEquals("DEV", preference.getServerEnv())
            assertEquals(ServerEnv.values().map { it.name }, preference.getServerEnvList())
            assertEquals(ServerEnv.DEV.clientId, TidAuthLib.getInstance().clientId)
            assertEquals(ServerEnv.DEV.clientId, TidAuthLibExtension.getInstance().clientId)
            assertEquals(AuthRepository.SERVER.DEV.hostUrl, AuthRepository.apiUrl)
        } finally {
            TidAuthLib.getInstance().setServer(AuthRepository.SERVER.PROD)
        }
    }
}
