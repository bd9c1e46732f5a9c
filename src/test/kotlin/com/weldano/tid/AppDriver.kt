package com.weldano.tid

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.jni.NEJni
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.DeviceKeyStore
import standin.StandInServer
import java.time.Duration

/**
 * Runs the app from its launcher under Robolectric and acts on it as a person would: it reads what the
 * screens show (Compose semantics of every window) and taps, types, presses back, swipes the pager or opens a link.
 */
class AppDriver(intent: Intent? = null) {
    init {
        // The stand-ins come before the app: the device's keystore and the servers
        // An error the app leaves uncaught is printed; on a device it would end the process
        Thread.setDefaultUncaughtExceptionHandler { thread, error -> println("(uncaught in ${thread.name}) $error") }
        DeviceKeyStore.install()
        StandInServer.start()
        val application = RuntimeEnvironment.getApplication()
        // The person holding the device allows the camera, and the device gives its network state, under the
        // names the app asks for them (hidden, as NEJni's stand-in gives them)
        shadowOf(application).grantPermissions(NEJni.callProcess(""))
        shadowOf(application).setSystemService(NEJni.callProcess(""), application.getSystemService(ConnectivityManager::class.java))
        // Firebase's project settings, which a google-services file would give (there is none here)
        if (FirebaseApp.getApps(application).isEmpty()) {
            FirebaseApp.initializeApp(application, FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setProjectId("tid-test").setApiKey("test-key").setGcmSenderId("1").build())
        }
    }

    private val launch = intent ?: RuntimeEnvironment.getApplication().let {
        it.packageManager.getLaunchIntentForPackage(it.packageName)!!
    }
    val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
    val activity: MainActivity get() = controller.get()
    private var lastToast: String? = null

    init {
        opened += this
        settle(5000)
    }

    // Ends the activity and its compositions (whose loops would otherwise run on into the next test) and lets
    // what they left queued run
    fun close() {
        if (!opened.remove(this)) return
        controller.pause().stop()
        fun dispose(view: View) {
            if (view is AbstractComposeView) view.disposeComposition()
            if (view is ViewGroup) (0 until view.childCount).forEach { dispose(view.getChildAt(it)) }
        }
        windows().forEach(::dispose)
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    // Lets the main looper, the app's coroutines and the stand-in's answers run for a while of app time;
    // as Compose's test rule does, each Compose root measures and places what changed
    @OptIn(ExperimentalComposeUiApi::class)
    fun settle(millis: Long = 3000) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            roots().forEach { it.measureAndLayoutForTest() }
            Thread.sleep(40)
        }
    }

    // The Compose roots of every window; of the pager's pages, only the current one
    private fun roots(): List<RootForTest> {
        val wm = WindowManagerGlobal.getInstance()
        val found = mutableListOf<RootForTest>()
        fun walk(view: View, pager: ViewPager2? = null) {
            if (!view.isShown) return
            if (view is RootForTest) found += view
            if (view is RecyclerView && pager != null) {
                (0 until view.childCount).map { view.getChildAt(it) }
                    .filter { view.getChildAdapterPosition(it) == pager.currentItem }.forEach { walk(it) }
            } else if (view is ViewGroup) {
                (0 until view.childCount).forEach { walk(view.getChildAt(it), view as? ViewPager2) }
            }
        }
        windows().forEach { walk(it) }
        return found
    }

    // The root views of the windows on the device but those of the other drivers' activities
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm ->
        val others = opened.filter { it !== this }.map { it.activity.window.decorView }
        wm.viewRootNames.mapNotNull { wm.getRootView(it) }.filter { root -> others.none { it === root } }
    }

    fun nodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun SemanticsNode.label(): String = listOfNotNull(
        config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
        config.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" },
        config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    ).filter { it.isNotEmpty() }.joinToString(" ")

    private fun SemanticsNode.clickable() = config.getOrNull(SemanticsActions.OnClick) != null

    // Unlabelled controls (images with no description) are tapped by their number: #1, #2, ...
    private fun unlabelled() = nodes().filter { it.clickable() && it.label().isEmpty() }

    // Every text and control on the screen, one a line; "*" marks what a tap reaches
    fun screen(): String {
        val lines = mutableListOf<String>()
        var index = 0
        nodes().forEach { node ->
            val label = node.label()
            when {
                label.isNotEmpty() -> lines += (if (node.clickable()) "* " else "  ") + label
                node.clickable() -> lines += "* #${++index}"
            }
        }
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; lines += "  (toast) $it" }
        (generateSequence { shadowOf(activity).nextStartedActivity } + generateSequence { shadowOf(activity.application).nextStartedActivity })
            .forEach { lines += "  (started) ${it.component?.className ?: it.action} ${it.dataString.orEmpty()}" }
        if (activity.isFinishing) lines += "  (app closed)"
        return lines.joinToString("\n")
    }

    fun tap(target: String) {
        val node = if (target.startsWith("#")) unlabelled().getOrNull(target.drop(1).toInt() - 1)
        else nodes().firstOrNull { it.clickable() && it.label() == target } ?: nodes().firstOrNull { it.clickable() && target in it.label() }
        checkNotNull(node) { "nothing to tap: $target" }.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    // Types into the focused field (or the first one), a character at a time as a keyboard does
    fun type(text: String) {
        text.forEach { char ->
            val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
            val field = fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: fields.first()
            val current = field.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(current + char))
            settle(200)
        }
        settle()
    }

    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        settle()
    }

    fun openLink(url: String) {
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        settle()
    }

    // Drags the main shell's pager by a page width, as a finger does
    fun swipe(direction: String) {
        val pager = findPager(activity.window.decorView) ?: error("no pager on the screen")
        pager.beginFakeDrag()
        pager.fakeDragBy(if (direction == "left") -pager.width.toFloat() else pager.width.toFloat())
        pager.endFakeDrag()
        settle()
    }

    private fun findPager(view: View): ViewPager2? = view as? ViewPager2
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findPager(group.getChildAt(it)) } }

    // One step of the command line: tap:TEXT, tap:#N, type:TEXT, back, link:URL, swipe:left|right
    fun step(step: String) {
        val (verb, arg) = step.substringBefore(':') to step.substringAfter(':', "")
        when (verb) {
            "tap" -> tap(arg)
            "type" -> type(arg)
            "back" -> back()
            "link" -> openLink(arg)
            "swipe" -> swipe(arg)
            else -> error("unknown step: $step")
        }
    }

    fun finished(): Boolean = (activity as Activity).isFinishing

    // What the screen shows, a label a line, without the tap marks
    fun texts(): List<String> = screen().lines().map { it.drop(2) }

    companion object {
        private val opened = mutableListOf<AppDriver>()
        private var saved: NetworkInfo? = null

        fun closeAll() = opened.toList().forEach { it.close() }

        // The device's network: down, as in airplane mode, or back up
        fun network(up: Boolean) {
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
            if (!up) saved = connectivity.activeNetworkInfo ?: saved
            shadowOf(connectivity).setActiveNetworkInfo(if (up) saved else null)
        }

        // A phone's screen, so that every control of the screens fits in the window
        const val PHONE = "w360dp-h780dp"
    }
}
