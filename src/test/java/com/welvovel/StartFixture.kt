package com.welvovel

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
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
        pauseFrames()
        click("Login")
        awaitUntil { runBlocking { model.dataStoreManager.loggedInState.first() } }
        frames()
    }

    /**
     * From here frames come only when the test moves the clock: the sync's progress animation, which
     * starts with the login, asks for the next one at once.
     */
    protected fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /** Ends the activity and starts MainActivity again on the stored session. */
    protected fun restart() {
        controller.pause().stop().destroy()
        frames()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        frames()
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
     * Waits for the sync chain that the login started to end, as the app records it, and for the
     * session to name the synced user.
     */
    protected fun awaitFirstSync() = awaitUntil {
        runBlocking { model.dataStoreManager.onTimeSuccessfullSyncAfterLoginState.first() && model.dataStoreManager.sessionSettings.first().userId > 0 }
    }

    /**
     * The icons of the closed drawer's bottom row (off screen to the left; they have neither text nor
     * description): lock (where the scoped entity may lock), settings, export (where it may export).
     */
    private fun drawerIcons(): List<SemanticsNode> {
        val icons = clickables().filter { it.boundsInRoot.right <= 0f && it.text() == null &&
            it.config.getOrNull(SemanticsProperties.ContentDescription) == null }
        return icons.filter { it.boundsInRoot.top == icons.maxOf { icon -> icon.boundsInRoot.top } }.sortedBy { it.boundsInRoot.left }
    }

    protected fun drawerSettingsIcon() =
        drawerIcons()[if (model.checkAvailability(MainActivityViewModel.PermissionCheckType.LockScreen.value)) 1 else 0]

    protected fun drawerLockIcon() = drawerIcons().first()

    /** Waits for the drawer to show the export icon, which it does once the signed-in user may export. */
    protected fun drawerExportIcon(): SemanticsNode {
        val lock = { model.checkAvailability(MainActivityViewModel.PermissionCheckType.LockScreen.value) }
        awaitUntil { model.checkAvailability(MainActivityViewModel.PermissionCheckType.Export.value) && drawerIcons().size == if (lock()) 3 else 2 }
        return drawerIcons().last()
    }

    /** The screen's action at the top bar's end (an icon without text or description). */
    protected fun topBarActionIcon() = clickables().filter { it.boundsInRoot.left >= 0f && !it.boundsInRoot.isEmpty && it.text() == null &&
        it.config.getOrNull(SemanticsProperties.ContentDescription) == null }.minWith(compareBy({ it.boundsInRoot.top }, { -it.boundsInRoot.right }))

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
        // Compose measures and places changed nodes when the view draws, and Robolectric does not draw.
        windows().mapNotNull { findRoot(it) }.forEach { it.measureAndLayoutForTest() }
    }

    protected fun clickables() = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

    protected fun fields() = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    /** The nodes of every window, the latest (a dialog over the activity) first. */
    protected fun nodes(): List<SemanticsNode> = windows().reversed().mapNotNull { findRoot(it) }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    @Suppress("UNCHECKED_CAST")
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { global ->
        (WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
    }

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
