/*
 * Renders WorkoutCreation in a bare ComponentActivity under Robolectric and works it through its
 * semantics tree. The view model is built and initialised by hand and given a name and an
 * exercise; only then is the screen set as content. Clicks invoke a node's OnClick action
 * directly, and frames() advances the paused main looper so Compose draws what follows. The
 * server, signed-in services and activity are created when the class is instantiated, so each test
 * gets its own. @After destroys the activity before it closes the stores.
 */
package com.welvovel.features.common.views.workout

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.NavigateUpFlow
import com.example.ui.theming.WelvovelTheme
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.welvovel.core.coach.CoachModule
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Workout
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.domain.services.TestServices
import com.welvovel.stubs.server.ReplacementServer
import io.objectbox.kotlin.boxFor
import java.time.Duration
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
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
class WorkoutCreationScreenTest {
    /**
     * Field initialisers run in this order: the server starts, services sign in to it, then the
     * activity is set up.
     */
    private val server = ReplacementServer().also { it.start() }
    private val context = RuntimeEnvironment.getApplication()
    private val services = TestServices().also { it.signIn(server, "coach@example.org") }
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()

    @After
    fun stop() {
        // Compose's dispatcher outlives the test: its last frame runs before the main looper is reset.
        controller.pause().stop().destroy()
        frames()
        // The stores close only after the activity is gone and its last frames have run.
        services.close()
        server.stop()
    }

    @Test
    fun goalPickedOnTheScreenGivesTheItemItsSetsAndTheTemplateIsSaved() {
        val appState = AppState()
        val model = WorkoutCreationViewModel_Factory.newInstance(
            appState, services.dataStoreManager, context, services.workoutService(), CoachModule()
        )
        model.viewModelScope.launch {
            // Create, from workout selection, with no workout given. awaitUntil waits for the init
            // flag.
            model.init(NavHostController(context), DeviceType.AndroidPhone, Intention.Create,
                WorkoutCreationSource.WorkoutSelection, null, null)
        }
        awaitUntil { model.init }
        model.onWorkoutNameChange("Pull")
        // The item gets its blocks from the goal picked below on the screen.
        model.selectExercise(services.boxStore.boxFor<Exercise>().all.first { it.key == "backSquat" })
        // Content is set after the model holds its item, so the first frame already shows its
        // card.
        activity.setContent { WelvovelTheme(playerTheme = false) { WorkoutCreation(model) } }
        frames()

        click("Specify a goal")
        click("Strength")
        // Blocks arrive asynchronously, so the looper is idled until the single item has one.
        // frames then lets Compose redraw the card.
        awaitUntil { model.workoutItems.single().blocks.isNotEmpty() }
        frames()
        // contains is used because a merged node's text joins its children's texts.
        awaitUntil { nodes().any { it.text()?.contains("85") == true } }

        // The new block's normativa are shown on the item card.
        assertEquals(true, nodes().any { it.text()?.contains("85") == true })
        // This registers the top-bar action. Collecting its NavigateUpFlow on the test thread
        // saves the template.
        model.setTopBarAction()
        runBlocking { (appState.getActiveTopBarAction()!!.navigation as NavigateUpFlow).action().collect() }
        // single fails unless exactly one Pull workout was stored; its only item must keep the
        // goal picked on screen.
        val stored = services.boxStore.boxFor<Workout>().all.single { it.name == "Pull" }
        assertEquals("strength", stored.sortedItems().single().goal)
    }

    private fun click(text: String) {
        // The sheet's rows appear once it has been shown, some frames after the click that opens it.
        awaitUntil { nodes().any { it.config.getOrNull(SemanticsActions.OnClick) != null && it.text() == text } }
        // The action is invoked directly, not through a touch; frames then draws the result.
        nodes().first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.text() == text }
            .config[SemanticsActions.OnClick].action!!.invoke()
        frames()
    }

    /**
     * Ten steps of 50 ms give 500 ms of looper time; each step runs the Main tasks that fall due,
     * such as Compose's frame callbacks.
     */
    private fun frames() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    /**
     * The merged tree: a clickable row carries its children's texts.
     */
    private fun nodes(): List<SemanticsNode> =
        findRoot(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /**
     * Depth-first over the decor view. The first view that is a RootForTest is Compose's root; the
     * result is null if there is none.
     */
    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) }
        }

    /**
     * Texts are joined with no separator, so "A" and "B" read as "AB".
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text }

    private fun awaitUntil(condition: () -> Boolean) {
        // Polls for up to 20 s of wall-clock time and idles the paused main looper each turn, so
        // that posted results run.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
