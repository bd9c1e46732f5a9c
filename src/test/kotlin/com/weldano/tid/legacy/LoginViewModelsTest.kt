/*
 * Drives the login view models' LiveData through observeForever observers, the way a screen would,
 * and checks what each observer receives after the main looper runs. One test sends a result to
 * each of the home, token and id-token models, and sends two results to the id-token one. It
 * expects only the first of those two to be delivered, and the model then to report itself
 * handled. The other test puts two EventObservers on one LiveData and expects a single Event's
 * content to reach only one of them.
 */
package com.weldano.tid.legacy

import androidx.lifecycle.MutableLiveData
import com.weldano.tid.http.model.RequestResult
import com.weldano.tid.login.LoginResult
import com.weldano.tid.login.model.Event
import com.weldano.tid.login.model.EventObserver
import com.weldano.tid.login.model.HomeViewModel
import com.weldano.tid.login.model.IdTokenViewModel
import com.weldano.tid.login.model.TidLoginResultDataSet
import com.weldano.tid.login.model.TokenViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The LiveData view models of login/model, observed as a screen observes them.
 */
@RunWith(RobolectricTestRunner::class)
class LoginViewModelsTest {

    @Test
    fun resultsReachTheirObserversAndAnIdTokenOnlyOnce() {
        val home = HomeViewModel()
        val token = TokenViewModel()
        val idToken = IdTokenViewModel()
        val homeSeen = mutableListOf<RequestResult>()
        val tokenSeen = mutableListOf<TidLoginResultDataSet>()
        val idSeen = mutableListOf<RequestResult>()
        home.homeResult.observeForever { homeSeen.add(it) }
        token.token.observeForever { tokenSeen.add(it) }
        idToken.requestResult.observeForever { idSeen.add(it) }

        home.updateIdTokenResult(RequestResult(code = 1))
        token.updateLoginResult(TidLoginResultDataSet(loginResult = LoginResult.LOGIN))
        idToken.updateResult(RequestResult(code = 2))
        // This second id-token result is expected never to reach idSeen: the checks below want
        // only code 2 delivered.
        idToken.updateResult(RequestResult(code = 3))
        // Flushes the main looper, so any value the update methods posted rather than set reaches
        // the observers before the lists are read.
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(1), homeSeen.map { it.code })
        assertEquals(listOf(LoginResult.LOGIN), tokenSeen.map { it.loginResult })
        assertEquals(listOf(2), idSeen.map { it.code })
        assertTrue(idToken.hasBeenHandled)
    }

    @Test
    fun anEventIsHandledOnce() {
        val live = MutableLiveData<Event<String>?>()
        val seen = mutableListOf<String>()
        live.observeForever(EventObserver { seen.add(it) })
        val other = mutableListOf<String>()
        live.observeForever(EventObserver { other.add(it) })

        live.value = Event("a")
        // The null value reaches both observers, and the check below requires both to ignore it.
        live.value = null

        // "a" must appear once in the two lists together: whichever observer runs first takes the
        // event, and the other finds it already handled.
        assertEquals(listOf("a"), seen + other)
    }
}
