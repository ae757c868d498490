package com.welvovel

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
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
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.firebase.provider.FirebaseInitProvider
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.SetState
import com.welvovel.stubs.server.ReplacementServer
import java.time.Duration
import java.util.UUID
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

    /**
     * Registers an account on the server and logs in to it on the login screen; [loggedIn] runs as soon as the
     * session is stored, before the screen shows it (and so before the sync chain is enqueued).
     */
    protected fun logIn(loggedIn: () -> Unit = {}) {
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
        loggedIn()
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

    /**
     * Puts a completed session of [userId] on the server as another device syncs it up: one working set of [load] on
     * [exerciseId] with two reps, in [workoutId] if given, done at [created]. Returns the set's id.
     */
    protected fun putSession(token: String, userId: String, exerciseId: String, load: Double, workoutId: UUID? = null,
        created: Long = 1_700_000_000_000L): UUID {
        val (summary, session, set) = List(3) { UUID.randomUUID() }
        val reps = List(2) { i ->
            """{"id": "${UUID.randomUUID()}", "distance": 0.5, "duration": 1.0, "velocity": ${0.8 - i * 0.1}, "velocitymin": 0.1,
                "velocityMov": 0.6, "eccDistance": 0.5, "eccDuration": 1.0, "velocityPeak": 1.2, "created": ${created + i},
                "eccRest": 0.0, "eccVelocity": 0.4, "eccVelocityPeak": 0.6, "contactTime": 0.0, "eccPowerPeakFactor": 0.0,
                "eccRfdPeakFactor": 0.0, "power": 300.0, "order": ${i + 1}, "isValid": true, "deleted": false, "workoutSet": {"id": "$set"}}"""
        }
        val reply = server.call("POST", "/v2/sync/data", """{"upsert": {
            "workoutSummaries": [{"id": "$summary", "value": 100.0, "trend": 0.0, "deleted": false,
                "exercise": {"id": "$exerciseId"}, "user": {"id": "$userId"}}],
            "workoutSessions": [{"id": "$session", "value": 100.0, "valueUser": 0.0, "trend": 0.0, "order": 1,
                "workoutId": ${workoutId?.let { "\"$it\"" }}, "state": ${SessionState.Completed.value}, "deleted": false,
                "created": $created, "workoutSummary": {"id": "$summary"}}],
            "workoutSets": [{"id": "$set", "load": $load, "order": 1, "state": ${SetState.Completed.value}, "workingSet": true,
                "deleted": false, "created": $created, "workoutSession": {"id": "$session"}, "trackingSource": 0}],
            "workoutReps": [${reps.joinToString(",")}]
        }, "delete": {}}""", token)
        check(reply.status == 200) { reply.body.toString() }
        return set
    }

    /** Seeds the server through one request, as another device of the account would; it must succeed. */
    protected fun send(method: String, path: String, body: String, token: String) {
        val reply = server.call(method, path, body, token)
        check(reply.status == 200) { "$method $path: ${reply.body}" }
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
     * Waits for the sync chain that the login started to end, as the app records it, for the
     * session to name the synced user and for the screen to show them in scope.
     */
    protected fun awaitFirstSync() {
        awaitUntil {
            runBlocking { model.dataStoreManager.onTimeSuccessfullSyncAfterLoginState.first() && model.dataStoreManager.sessionSettings.first().userId > 0 } &&
                model.scopedEntity != null
        }
        frames()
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

    /** Clicks the screen's top bar action (add, done) once it is enabled. */
    protected fun clickTopBarAction() {
        awaitUntil { topBarActionIcon().config.getOrNull(SemanticsProperties.Disabled) == null }
        topBarActionIcon().click()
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

    protected fun SemanticsNode.longClick() {
        Thread.sleep(1000)
        config[SemanticsActions.OnLongClick].action!!.invoke()
        frames()
    }

    /** Clicks the first enabled clickable whose text starts with [prefix] (a list item's title before its description). */
    protected fun clickStartingWith(prefix: String) {
        awaitUntil { clickables().any { it.text()?.startsWith(prefix) == true } }
        clickables().first { it.text()?.startsWith(prefix) == true }.click()
    }

    /** Clicks the top bar's arrow, the top left icon. */
    protected fun navigateUp() {
        clickables().filter { it.text() == null && it.boundsInRoot.left >= 0f && it.boundsInRoot.width > 0f }
            .minBy { it.boundsInRoot.top + it.boundsInRoot.left }.click()
    }

    protected fun frames() = repeat(30) { step() }

    /**
     * Moves the clock one frame and runs the main looper's due tasks, at most 300: the sync's progress
     * animation asks for the next frame at once, so the looper is never idle while it runs. Then lays out
     * the screen.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    protected fun step() {
        val looper = shadowOf(Looper.getMainLooper())
        ShadowSystemClock.advanceBy(Duration.ofMillis(16))
        var tasks = 0
        while (!looper.isIdle && tasks++ < 300) looper.runOneTask()
        // Compose asks for a relayout that changes no size by invalidating, and Robolectric draws nothing: lay out here.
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

    /** Puts athletes on the server as another device of the owner does: each user, then the owner assigned them; their ids by name. */
    protected fun seedAthletes(token: String, vararg names: String): Map<String, UUID> {
        val ids = names.associateWith { UUID.randomUUID() }
        ids.forEach { (name, id) -> send("PUT", "/v2/user", """{"id": "$id", "name": "$name", "hasLogin": false, "sessionMax": 1}""", token) }
        val owner = JsonParser.parseString(server.call("GET", "/v2/user/${server.store.accountByEmail(email)!!.ownerId}", token = token).body).asJsonObject
        owner.add("assignedUsers", JsonParser.parseString(ids.values.joinToString(prefix = "[", postfix = "]") { """{"id": "$it"}""" }))
        send("PUT", "/v2/user", owner.toString(), token)
        return ids
    }

    /** Makes the account paid on the server and its owner a paid owner, as a test alone may: the server never does. */
    protected fun makePaid() {
        val account = server.store.accountByEmail(email)!!
        account.license = "PAYED"
        val owner = server.store.row("users", account.id, account.ownerId)!!
        owner.json.add("assignedRole", JsonObject().apply { addProperty("key", "ROLE_OWNER_PAYED") })
        server.store.touch(owner, System.currentTimeMillis())
    }
}
