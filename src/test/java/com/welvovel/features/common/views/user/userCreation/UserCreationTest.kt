package com.welvovel.features.common.views.user.userCreation

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.text.AnnotatedString
import com.example.app_state.topBarNavigation.IconTopBarAction
import com.example.app_state.topBarNavigation.StayOnPageSync
import com.example.ui.theming.WelvovelTheme
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.UserCreationDestination
import com.welvovel.features.common.navigation.ManagementScreens
import com.welvovel.management.ManagementFixture
import com.welvovel.management.role
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserCreationTest {
    private val fixture = ManagementFixture()
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()

    @Before
    fun signIn() = fixture.signIn()

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        frames()
        fixture.close()
    }

    @Test
    fun anAthleteNamedOnTheScreenIsCreatedOnTheServer() {
        val route = "${ManagementScreens.UserCreation.route}/${Intention.Create.value}/${UserCreationDestination.Athlete.value}"
        val navController = fixture.navController(route, ManagementScreens.UserCreation.route)
        val viewModel = fixture.userCreationViewModel()
        GlobalScope.launch(Dispatchers.Main) {
            viewModel.init(navController, DeviceType.AndroidPhone, Intention.Create, UserCreationDestination.Athlete, null)
        }
        fixture.awaitUntil { viewModel.init }
        activity.setContent { WelvovelTheme(playerTheme = false) { UserCreation(viewModel) } }
        frames()

        // The first text field of the form is the name.
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Anna"))
        frames()
        val done = fixture.appState.getActiveTopBarAction() as IconTopBarAction
        assertTrue(done.enabled)
        (done.navigation as StayOnPageSync).action()
        fixture.awaitUntil { navController.currentDestination?.route == ManagementScreens.Management.route }

        val anna = fixture.serverUsers().single { it.get("name").asString == "Anna" }
        assertEquals("ROLE_ATHLETE", anna.role())
    }

    private fun frames() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    private fun nodes(): List<SemanticsNode> =
        findRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) }
        }
}
