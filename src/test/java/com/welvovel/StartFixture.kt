package com.welvovel

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.example.core.serverapi.ServerAPI
import com.google.firebase.provider.FirebaseInitProvider
import com.welvovel.stubs.server.ReplacementServer
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowSystemClock

/**
 * MainActivity started as Android starts it, against the replacement server, and driven through its
 * Compose screens as a user does: by texts, descriptions and clicks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WelvovelApplication::class)
abstract class StartFixture {
    companion object {
        @JvmStatic protected val server = ReplacementServer(port = 0)

        @BeforeClass @JvmStatic
        fun startServer() {
            server.start()
            System.setProperty(ServerAPI.SERVER_ADDRESS_PROPERTY, server.baseUrl)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    init {
        // Android names the application's process after its package; WorkManager runs work in that process only.
        val application = RuntimeEnvironment.getApplication()
        application.applicationInfo.processName = application.packageName
        ShadowApplication.setProcessName(application.packageName)
    }

    // Android creates the manifest's providers before the activity; Robolectric leaves them to the test.
    private val firebase = Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.welvovel.firebaseinitprovider")
    protected var controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
    protected val model get() = controller.get().mainActivityViewModel
    protected val email = "coach${System.nanoTime()}@example.org"

    @After
    fun stop() {
        // Compose's dispatcher outlives the test: its last frame runs before the main looper is reset.
        controller.pause().stop().destroy()
        frames()
    }

    /** Registers an account on the server and logs in to it on the login screen. */
    protected fun logIn() {
        server.createAccount(email, "Coach", "secret")
        awaitUntil { fields().isNotEmpty() }
        type(fields().single(), email)
        click("Next")
        // The account's only user is filled in; the password field follows it.
        awaitUntil { nodes().any { it.text()?.contains("Coach") == true } && fields().size == 2 }
        type(fields().last(), "secret")
        // From here frames come only when the test moves the clock: the sync's progress animation asks for the
        // next one at once.
        ShadowChoreographer.setPaused(true)
        click("Login")
        awaitUntil { runBlocking { model.dataStoreManager.loggedInState.first() } }
        frames()
    }

    /** Ends the activity and starts MainActivity again on the stored session. */
    protected fun restart() {
        controller.pause().stop().destroy()
        frames()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        frames()
    }

    /** Waits until a data sync begun after [since] has stored its data and the app's loading overlay is gone. */
    protected fun awaitSync(since: Long) = awaitUntil {
        runBlocking { model.dataStoreManager.lastDataSyncDate.first() > since && !model.dataStoreManager.loadingState.first() }
    }

    protected fun type(field: SemanticsNode, text: String) {
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        frames()
    }

    protected fun click(text: String? = null, description: String? = null) {
        val match = { node: SemanticsNode ->
            (text == null || node.text() == text) && node.config.getOrNull(SemanticsProperties.Disabled) == null &&
                (description == null || node.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(description) == true)
        }
        awaitUntil { clickables().any(match) }
        clickables().first(match).click()
    }

    /**
     * The settings icon of the closed drawer (off screen to the left): the first icon of its
     * bottom row, which has neither text nor description.
     */
    protected fun drawerSettingsIcon(): SemanticsNode {
        val icons = clickables().filter { it.boundsInRoot.right <= 0f && it.text() == null &&
            it.config.getOrNull(SemanticsProperties.ContentDescription) == null }
        return icons.filter { it.boundsInRoot.top == icons.maxOf { icon -> icon.boundsInRoot.top } }.minBy { it.boundsInRoot.left }
    }

    /**
     * Clicks the screen's top bar action (add, done) once it is enabled: the rightmost clickable of the top bar, an
     * icon with neither text nor description.
     */
    protected fun clickTopBarAction() {
        fun action() = clickables().filter { it.boundsInRoot.left >= 0f && it.boundsInRoot.width > 0f && it.text() == null }
            .let { icons -> icons.filter { it.boundsInRoot.top == icons.minOf { icon -> icon.boundsInRoot.top } } }.maxBy { it.boundsInRoot.right }
        awaitUntil { action().config.getOrNull(SemanticsProperties.Disabled) == null }
        action().click()
    }

    /**
     * Taps the node as a finger does, down and up at its centre: where a row carries two click handlers (a list
     * item's own and its layout's), the tap reaches the inner one, which the semantics' click action does not.
     */
    protected fun SemanticsNode.tap() {
        Thread.sleep(1000)
        val view = controller.get().window.decorView
        val (x, y) = boundsInWindow.center.let { it.x to it.y }
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        step()
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        frames()
    }

    protected fun SemanticsNode.click() {
        // The app's buttons take one click a second (MultipleEventsCutter), as a user's taps come.
        Thread.sleep(1000)
        config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    protected fun frames() = repeat(30) { step() }

    /**
     * Moves the clock one frame and runs the main looper's due tasks, at most 300: the sync's progress
     * animation asks for the next frame at once, so the looper is never idle while it runs.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    protected fun step() {
        val looper = shadowOf(Looper.getMainLooper())
        ShadowSystemClock.advanceBy(Duration.ofMillis(16))
        var tasks = 0
        while (!looper.isIdle && tasks++ < 300) looper.runOneTask()
        // Android draws the dirty window every frame, and Compose measures and places what changed in that draw;
        // Robolectric draws nothing, so a lazy list that came with a navigation would never compose its items.
        findRoot(controller.get().window.decorView)?.measureAndLayoutForTest()
    }

    protected fun clickables() = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

    protected fun fields() = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    protected fun nodes(): List<SemanticsNode> =
        findRoot(controller.get().window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) }
        }

    protected fun SemanticsNode.text() = (config.getOrNull(SemanticsProperties.Text) ?: config.getOrNull(SemanticsProperties.EditableText)?.let { listOf(it) })
        ?.joinToString("") { it.text }

    protected fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) {
                "Timed out on: " + nodes().mapNotNull { node -> node.text()?.replace('\n', ' ')?.let { if (node.config.getOrNull(SemanticsActions.OnClick) != null) "*$it" else it } }
            }
            step()
            Thread.sleep(10)
        }
    }
}
