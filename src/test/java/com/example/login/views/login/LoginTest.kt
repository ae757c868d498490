package com.example.login.views.login

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.example.core.serverapi.ServerAPI
import com.example.ui.theming.WelvovelTheme
import com.welvovel.AppModule
import com.welvovel.AppModule_ProvidesAppStateFactory
import com.welvovel.features.common.domain.services.TestServices
import com.welvovel.stubs.server.ReplacementServer
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginTest {
    private val server = ReplacementServer(port = 0).also { it.start() }
    private val services = TestServices(RuntimeEnvironment.getApplication())
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()

    @After
    fun tearDown() {
        // Compose's dispatcher outlives the test: its last frame runs before the main looper is reset.
        controller.pause().stop().destroy()
        frames()
        services.close()
        server.stop()
    }

    @Test
    fun theMailTheUserNameAndThePasswordTypedIntoTheScreenLogIn() {
        val accountId = server.createAccount("coach@example.org", "Coach", "secret")
        System.setProperty(ServerAPI.SERVER_ADDRESS_PROPERTY, server.baseUrl)
        setUpStart(services)
        val model = LoginViewModel(
            AppModule_ProvidesAppStateFactory.providesAppState(AppModule()), services.dataStoreManager, services.userService(), activity
        )
        activity.setContent { WelvovelTheme(playerTheme = false) { Login(model, Modifier, activity) } }

        waitFor { fields().isNotEmpty() }
        type(fields().single(), "coach@example.org")
        click("Next")
        // The account's only user is filled in; the password field follows it.
        waitFor { nodes().any { it.text()?.contains("Coach") == true } && fields().size == 2 }
        type(fields().last(), "secret")
        click("Login")
        waitFor { runBlocking { services.dataStoreManager.loggedInState.first() } }

        assertEquals(accountId, runBlocking { services.dataStoreManager.sessionSettings.first() }.serverAccountId)
    }

    private fun type(field: SemanticsNode, text: String) {
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        frames()
    }

    private fun click(text: String) {
        // The app's buttons take one click a second (MultipleEventsCutter), as a user's taps come.
        Thread.sleep(1000)
        waitFor { nodes().any { it.text() == text && it.config.getOrNull(SemanticsProperties.Disabled) == null } }
        nodes().single { it.text() == text && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun frames() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    private fun fields() = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    private fun nodes(): List<SemanticsNode> =
        findRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) }
        }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }
}
