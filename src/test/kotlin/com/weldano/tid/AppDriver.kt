package com.weldano.tid

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.TagBundle
import androidx.camera.lifecycle.LifecycleCamera
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.app.jni.NEJni
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.skt.tid.SdkFixture
import com.weldano.tid.data.DataFixture
import com.weldano.tid.fcm.TidFirebaseMessagingService
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StreamConfigurationMapBuilder
import standin.DeviceKeyStore
import standin.StandInServer
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.Executor

/**
 * Runs the app from its launcher under Robolectric and acts on it as a person would: it reads what the
 * screens show (Compose semantics and the views of the top activity's windows) and taps, types, presses back,
 * swipes the pager, opens a link or plays a page's script. As the device, it runs each activity that the app
 * starts and hands its result back, its browser answers the SDKs' Custom Tabs, its camera shows a QR code to the
 * app's image analysis, and it delivers pushes to the app's messaging service and shows their notifications.
 */
class AppDriver {
    init {
        // The stand-ins come before the app: the device's keystore and the servers
        // An error that the app leaves uncaught is printed; on the main thread or a page's script thread it ends
        // the app, as on a device (Firebase's own background threads fail here, as Robolectric binds no service,
        // and run on)
        crash = null
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            println("(uncaught in ${thread.name}) $error")
            if (thread === Looper.getMainLooper().thread || thread.name == "JavaBridge") crash = error
        }
        DeviceKeyStore.install()
        StandInServer.start()
        val application = RuntimeEnvironment.getApplication()
        // The person holding the device allows the camera, and the device gives its network state, under the
        // names the app asks for them (hidden, as NEJni's stand-in gives them)
        shadowOf(application).grantPermissions(NEJni.callProcess(""))
        shadowOf(application).setSystemService(NEJni.callProcess(""), application.getSystemService(ConnectivityManager::class.java))
        // Firebase's project settings, which a google-services file would give (there is none here)
        DataFixture.firebase()
        // A browser with Custom Tabs, as phones have
        SdkFixture.installBrowser()
        // A back camera that gives frames of a small size (within the screen's, as the preview asks)
        val cameras = application.getSystemService(CameraManager::class.java)
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(camera).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(camera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(ImageFormat.YUV_420_888, FRAME).addOutputSize(ImageFormat.PRIVATE, FRAME).build())
        if (cameras.cameraIdList.isEmpty()) shadowOf(cameras).addCamera("0", camera)
    }

    private val launch = RuntimeEnvironment.getApplication().let {
        it.packageManager.getLaunchIntentForPackage(it.packageName)!!
    }

    // The activities of the app's task, the launcher's first and the one on the screen last, each with the
    // intent that started it, its request code and the activity that waits for its result
    private class Running(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int, val starter: Activity?) {
        val activity: Activity get() = controller.get()
    }

    private val task = mutableListOf<Running>()
    private val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
    val activity: MainActivity get() = controller.get()
    private val top: Activity get() = task.lastOrNull()?.activity ?: activity
    private var lastToast: String? = null

    // The error that ended the app, if one did
    var ended: Throwable? = null
        private set
    private val events = mutableListOf<String>()

    // Every intent that the app started, in order
    val started = mutableListOf<Intent>()

    // Whether the app sent the browser a URL that holds PART
    fun browsed(part: String) = started.any { it.`package` == SdkFixture.BROWSER && part in it.dataString!! }

    init {
        task += Running(controller, launch, -1, null)
        opened += this
        settle(5000)
    }

    // Ends the activities and their compositions (whose loops would otherwise run on into the next test) and
    // lets what they left queued run
    fun close() {
        if (!opened.remove(this)) return
        task.asReversed().forEach { it.end() }
        task.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun dispose(view: View) {
        if (view is AbstractComposeView) view.disposeComposition()
        if (view is ViewGroup) (0 until view.childCount).forEach { dispose(view.getChildAt(it)) }
    }

    // Lets the main looper, the app's coroutines and the stand-in's answers run for a while of app time;
    // as Compose's test rule does, each Compose root measures and places what changed. Activities that the app
    // started run, and those that finished close.
    @OptIn(ExperimentalComposeUiApi::class)
    fun settle(millis: Long = 3000) {
        repeat((millis / 100).toInt()) {
            if (ended != null) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            crash?.let { error ->
                ended = error
                events += "(app ended) $error"
                close()
                return
            }
            runStarted()
            roots().forEach { it.measureAndLayoutForTest() }
            Thread.sleep(40)
        }
    }

    // The device starts what the app asked for, in the order asked: an activity of the app runs on top of
    // the task, a Custom Tab goes to the browser, and the rest is shown as started. Activities that finished
    // close once nothing is left to start.
    private fun runStarted() {
        while (true) {
            val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList().asReversed()
            shadowOf(activity).clearNextStartedActivities()
            if (started.isEmpty()) {
                closeFinished()
                if (shadowOf(activity).peekNextStartedActivityForResult() == null) return
            }
            started.forEach { request ->
                val intent = request.intent
                this.started += intent
                val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)?.activityInfo
                events += "(started) ${info?.name ?: "(no app takes it) ${intent.action}"} ${intent.dataString.orEmpty()}".trimEnd()
                when {
                    intent.`package` == SdkFixture.BROWSER && intent.hasExtra(CUSTOM_TAB_SESSION) -> SdkFixture.openInBrowser(intent)
                    info != null && info.packageName == activity.packageName -> run(info, intent, request.requestCode)
                }
            }
        }
    }

    // As Android does: CLEAR_TOP closes what lies over an activity of the same class, which then gets the
    // intent when it is singleTop (else it closes too); otherwise a new one is built from the intent, over the
    // one that started it
    @Suppress("UNCHECKED_CAST")
    private fun run(info: ActivityInfo, intent: Intent, requestCode: Int) {
        val type = Class.forName(info.name) as Class<out Activity>
        val clearTop = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0
        val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
        val existing = task.indexOfLast { it.activity.javaClass == type }
        if (clearTop && existing >= 0) task.drop(existing + 1).forEach { it.activity.finish() }
        closeFinished(uncover = false)
        val current = task.lastOrNull()
        if (current != null && current.activity.javaClass == type && (singleTop || clearTop)) {
            if (singleTop) {
                if (current.state() >= Lifecycle.State.RESUMED) current.controller.pause()
                current.controller.newIntent(intent)
                current.show()
                return
            }
            current.activity.finish()
            closeFinished()
        }
        val starter = task.lastOrNull()
        if (starter != null && starter.state() >= Lifecycle.State.RESUMED) starter.controller.pause()
        val controller = Robolectric.buildActivity(type, intent).create()
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        task += Running(controller, intent, requestCode, starter?.activity)
        if (starter != null && starter.state() >= Lifecycle.State.STARTED) starter.controller.stop()
    }

    // An activity that finished leaves the task; the one that started it for a result gets it, and the one
    // under it comes back on the screen (unless another is about to cover it)
    private fun closeFinished(uncover: Boolean = true) {
        while (true) {
            val index = task.indexOfLast { it.activity.isFinishing && it.controller !== controller }
            if (index < 0) return
            val running = task.removeAt(index)
            if (running.state() >= Lifecycle.State.RESUMED) running.controller.pause()
            if (running.requestCode >= 0 && running.starter != null) {
                shadowOf(running.starter).receiveResult(running.intent, shadowOf(running.activity).resultCode, shadowOf(running.activity).resultIntent)
            }
            if (uncover && index == task.size) task.lastOrNull()?.show()
            running.end()
            events += "(closed) ${running.activity.javaClass.name}"
        }
    }

    private fun Running.state() = (activity as LifecycleOwner).lifecycle.currentState

    // The activity leaves the screen and is destroyed, with the compositions of its windows
    private fun Running.end() {
        if (state() >= Lifecycle.State.RESUMED) controller.pause()
        if (state() >= Lifecycle.State.STARTED) controller.stop()
        windows(activity).forEach(::dispose)
        controller.destroy()
    }

    private fun Running.show() {
        foreground(true)
        if (state() < Lifecycle.State.STARTED) controller.restart()
        if (state() < Lifecycle.State.STARTED) controller.start()
        if (state() < Lifecycle.State.RESUMED) controller.resume()
    }

    // The Compose roots and plain views of the top activity's windows; of the pager's pages, only the current one
    private fun shown(): List<View> {
        val found = mutableListOf<View>()
        fun walk(view: View, pager: ViewPager2? = null) {
            if (!view.isShown) return
            if (view is RootForTest || view is WebView || view is TextView || view.hasOnClickListeners()) found += view
            if (view is WebView) return
            if (view is RecyclerView && pager != null) {
                (0 until view.childCount).map { view.getChildAt(it) }
                    .filter { view.getChildAdapterPosition(it) == pager.currentItem }.forEach { walk(it) }
            } else if (view is ViewGroup) {
                (0 until view.childCount).forEach { walk(view.getChildAt(it), view as? ViewPager2) }
            }
        }
        windows(top).forEach { walk(it) }
        return found
    }

    private fun roots(): List<RootForTest> = shown().filterIsInstance<RootForTest>()

    // The root views of the windows that an activity shows: its own and its dialogs'
    private fun windows(activity: Activity): List<View> = WindowManagerGlobal.getInstance().let { wm ->
        val token = activity.window.attributes.token
        wm.viewRootNames.mapNotNull { wm.getRootView(it) }
            .filter { it === activity.window.decorView || token != null && (it.layoutParams as? WindowManager.LayoutParams)?.token === token }
    }

    private fun nodes(): List<SemanticsNode> = roots().flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    // One thing on the screen: its text, what a tap on it does (null where it takes no taps of its own) and
    // where it lies in a Compose root, for a finger's touch
    private class Item(val label: String, val tap: (() -> Unit)?, val touch: (() -> Unit)? = null)

    private fun items(): List<Item> = shown().flatMap { view ->
        when (view) {
            is RootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                .map { Item(it.label(), it.tapAction(view as View), { touch(view as View, it) }) }
            is WebView -> listOf(Item("(web) " + shadowOf(view).lastLoadedUrl.orEmpty(), null))
            else -> listOf(Item(((view as? TextView)?.text ?: view.contentDescription ?: "").toString(),
                view.takeIf { it.hasOnClickListeners() }?.let { { it.performClick(); Unit } }))
        }
    }

    private fun SemanticsNode.label(): String = listOfNotNull(
        config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text },
        config.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" },
        config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    ).filter { it.isNotEmpty() }.joinToString(" ")

    // A control's click action, or for a text that takes taps through pointerInput (detectTapGestures) a
    // finger's touch (unlabelled surfaces take touches only to keep them from what lies below)
    private fun SemanticsNode.tapAction(root: View): (() -> Unit)? {
        config.getOrNull(SemanticsActions.OnClick)?.action?.let { click -> return { click() } }
        if (label().isEmpty() || layoutInfo.getModifierInfo().none { (it.modifier as? InspectableValue)?.nameFallback == "pointerInput" }) return null
        return { touch(root, this) }
    }

    // A finger on the middle of a node: what lies there takes the touch, as on the device
    private fun touch(root: View, node: SemanticsNode) {
        val center = node.boundsInRoot.center
        val down = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, center.x, center.y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, center.x, center.y, 0))
    }

    // Unlabelled controls (images with no description) are tapped by their number: #1, #2, ...
    private fun unlabelled() = items().filter { it.tap != null && it.label.isEmpty() }

    // Every text and control on the screen, one a line; "*" marks what a tap reaches. Then what the device
    // did meanwhile: the activities started and closed, a toast, the app closed
    fun screen(): String {
        val lines = mutableListOf<String>()
        var index = 0
        items().forEach { item ->
            when {
                item.label.isNotEmpty() -> lines += (if (item.tap != null) "* " else "  ") + item.label
                item.tap != null -> lines += "* #${++index}"
            }
        }
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; lines += "  (toast) $it" }
        notifications()
        events.forEach { lines += "  $it" }
        events.clear()
        if (activity.isFinishing) lines += "  (app closed)"
        return lines.joinToString("\n")
    }

    // Taps the control with that text (or the N-th unlabelled one); a text that is no control of its own is
    // touched where it shows, and what lies there takes the touch; else a notification with that title is tapped
    fun tap(target: String) {
        val items = items()
        val action = if (target.startsWith("#")) unlabelled().getOrNull(target.drop(1).toInt() - 1)?.tap
        else (items.firstOrNull { it.tap != null && it.label == target } ?: items.firstOrNull { it.tap != null && target in it.label })?.tap
            ?: items.firstOrNull { it.touch != null && it.label == target }?.touch
            ?: posted().lastOrNull { target == "${it.extras.getCharSequence(Notification.EXTRA_TITLE)}" }?.let { { it.contentIntent.send() } }
        checkNotNull(action) { "nothing to tap: $target" }()
        settle()
    }

    // Types into the focused field (or the first one), a character at a time as a keyboard does
    fun type(text: String) {
        text.forEach { char ->
            val field = field()
            val current = field.config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty()
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(current + char))
            settle(200)
        }
        settle()
    }

    // The keyboard's action key (done, next, ...) on the focused field (or the first one)
    fun enter() {
        field().config[SemanticsActions.OnImeAction].action!!.invoke()
        settle()
    }

    private fun field(): SemanticsNode {
        val fields = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }
        return fields.firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true } ?: fields.first()
    }

    // The back key goes to the activity on the screen; a person's next press follows within a second
    @Suppress("DEPRECATION")
    fun back() {
        top.onBackPressed()
        settle(1000)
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

    // The page in the web view on the screen calls the JavaScript interface that the app registered on it,
    // from the web view's own thread as a page does: js:NAME(ARG, ...), each argument a quoted string or null
    fun script(call: String) {
        val name = call.substringBefore('(').trim()
        val args = Regex("""'([^']*)'|"([^"]*)"|null""").findAll(call.substringAfter('(').substringBeforeLast(')'))
            .map { match -> if (match.value == "null") null else match.groupValues[1].ifEmpty { match.groupValues[2] } }.toList()
        val bridge = shown().filterIsInstance<WebView>().mapNotNull { shadowOf(it).getJavascriptInterface(NEJni.callProcess("")) }.lastOrNull()
            ?: error("no web view with a script interface on the screen")
        val method = bridge.javaClass.methods.firstOrNull {
            it.name == name && it.parameterCount == args.size && it.isAnnotationPresent(JavascriptInterface::class.java)
        } ?: error("the page's interface has no $name with ${args.size} arguments")
        Thread({ method.invoke(bridge, *args.toTypedArray()) }, "JavaBridge").apply { start(); join() }
        settle()
    }

    // The camera's next frame shows TEXT as a QR code: the image analysis that the app bound to the back camera
    // gets it, on the executor that the app gave it
    fun scan(text: String) {
        val analysis = (1..50).firstNotNullOfOrNull { imageAnalysis() ?: run { settle(200); null } } ?: error("the camera is off")
        (analysis.field("mUserExecutor") as Executor).execute { (analysis.field("mSubscribedAnalyzer") as ImageAnalysis.Analyzer).analyze(QrFrame(text)) }
        settle()
    }

    // The analysis bound to the camera that is on (CameraX starts on threads of its own and takes a while)
    private fun imageAnalysis(): Any? {
        val provider = ProcessCameraProvider.getInstance(activity).takeIf { it.isDone }?.get() ?: return null
        val repository = provider.field("lifecycleCameraProvider").field("lifecycleCameraRepository")
        val cameras = repository.javaClass.getDeclaredMethod("getLifecycleCameras").apply { isAccessible = true }.invoke(repository) as Collection<*>
        return cameras.filterIsInstance<LifecycleCamera>().filter { it.isActive }.flatMap { it.useCases }
            .filterIsInstance<ImageAnalysis>().lastOrNull()?.field("mImageAnalysisAbstractAnalyzer")
    }

    private fun Any.field(name: String): Any = generateSequence<Class<*>>(javaClass) { it.superclass }
        .firstNotNullOf { type -> type.declaredFields.firstOrNull { it.name == name } }.apply { isAccessible = true }.get(this)

    // A frame of the camera (YUV 4:2:0) whose brightness shows TEXT as a QR code, drawn by zxing
    private class QrFrame(text: String) : ImageProxy {
        private val bits = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, FRAME.width, FRAME.height)
        private val luminance = ByteArray(FRAME.width * FRAME.height) { if (bits[it % FRAME.width, it / FRAME.width]) 0 else -1 }
        private val chroma = ByteArray(FRAME.width * FRAME.height / 4) { -128 }
        private var crop = Rect(0, 0, FRAME.width, FRAME.height)
        override fun close() = Unit
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: crop }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = FRAME.width
        override fun getHeight() = FRAME.height
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane(luminance, FRAME.width), plane(chroma, FRAME.width / 2), plane(chroma, FRAME.width / 2))
        override fun getImageInfo() = ImmutableImageInfo.create(TagBundle.emptyBundle(), SystemClock.elapsedRealtimeNanos(), 0, Matrix(), 0)
        @androidx.camera.core.ExperimentalGetImage
        override fun getImage(): android.media.Image? = null
        private fun plane(bytes: ByteArray, stride: Int) = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = stride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        }
    }

    // A push from the messaging server: as Google Play services does, the device hands the app's messaging service
    // the message's intent (the pairs KEY=VALUE: its data, with gcm.n.e=1, gcm.notification.title and .body for a
    // notification), which the service handles on a thread of its own
    fun push(pairs: String) {
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.packageName)
        pairs.split(',').filter { it.isNotBlank() }.forEach { intent.putExtra(it.substringBefore('='), it.substringAfter('=')) }
        val service = Robolectric.buildService(TidFirebaseMessagingService::class.java, intent).create()
        Thread({ service.get().handleIntent(intent) }, "Firebase-Messaging-Intent-Handle").apply { start(); join() }
        service.destroy()
        settle()
    }

    // The notifications that the device shows that are new: channel, title, text and whether the channel puts a
    // badge on the app's icon
    private val shade = mutableListOf<Notification>()

    private fun posted() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    private fun notifications() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        posted().filter { it !in shade }.forEach { notification ->
            shade += notification
            val badge = if (manager.getNotificationChannel(notification.channelId)?.canShowBadge() == true) " (badge)" else ""
            events += "(notification) ${notification.channelId}: ${notification.extras.getCharSequence(Notification.EXTRA_TITLE)}" +
                " / ${notification.extras.getCharSequence(Notification.EXTRA_TEXT)}$badge"
        }
    }

    // The person takes back in the settings the permissions that the start gave (the app names them with hidden
    // strings), and so the app has to ask for them
    fun deny() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(NEJni.callProcess(""))
        settle()
    }

    // The home key: the activity on the screen leaves it, and the device counts the app's process as in the
    // background (an activity of the app that starts again brings it back)
    fun home() {
        task.last().run { if (state() >= Lifecycle.State.RESUMED) controller.pause(); if (state() >= Lifecycle.State.STARTED) controller.stop() }
        foreground(false)
        settle()
    }

    private fun foreground(shown: Boolean) = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager::class.java))
        .setProcesses(listOf(ActivityManager.RunningAppProcessInfo(activity.packageName, Process.myPid(), null).apply {
            importance = if (shown) ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND else ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        }))

    // One step of the command line: tap:TEXT, tap:#N, type:TEXT, enter, back, link:URL, swipe:left|right, js:NAME(ARGS),
    // scan:TEXT, push:KEY=VALUE,..., deny, home
    fun step(step: String) {
        val (verb, arg) = step.substringBefore(':') to step.substringAfter(':', "")
        when (verb) {
            "tap" -> tap(arg)
            "type" -> type(arg)
            "enter" -> enter()
            "back" -> back()
            "link" -> openLink(arg)
            "swipe" -> swipe(arg)
            "js" -> script(arg)
            "scan" -> scan(arg)
            "push" -> push(arg)
            "deny" -> deny()
            "home" -> home()
            else -> error("unknown step: $step")
        }
    }

    fun finished(): Boolean = activity.isFinishing

    // What the screen shows, a label a line, without the tap marks
    fun texts(): List<String> = screen().lines().map { it.drop(2) }

    companion object {
        private val opened = mutableListOf<AppDriver>()

        private var crash: Throwable? = null
        private var saved: NetworkInfo? = null
        private const val CUSTOM_TAB_SESSION = "android.support.customtabs.extra.SESSION"

        fun closeAll() = opened.toList().forEach { it.close() }

        // The device's network: down, as in airplane mode, or back up
        fun network(up: Boolean) {
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
            if (!up) saved = connectivity.activeNetworkInfo ?: saved
            shadowOf(connectivity).setActiveNetworkInfo(if (up) saved else null)
        }

        // A phone's screen, so that every control of the screens fits in the window
        const val PHONE = "w360dp-h780dp"

        // The size of the camera's frames
        private val FRAME = Size(320, 240)
    }
}

/**
 * The tests that run the app from its launcher, on a phone's screen: each has a fresh server and SDKs that forget
 * the previous test's application, and ends the activities that it started.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.PHONE)
abstract class AppDriverTest {
    @Before
    fun setUp() = SdkFixture.setUp()

    @After
    fun tearDown() = AppDriver.closeAll()
}
