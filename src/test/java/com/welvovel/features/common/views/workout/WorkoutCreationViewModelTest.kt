/*
 * Exercises WorkoutCreationViewModel's handlers with no UI. @Before starts the server, signs in,
 * builds the model and waits for init. The tests then select exercises, set goals, add a block,
 * type on the keypads and save through the top bar's NavigateUpFlow. The save is checked in
 * ObjectBox and, after sync, in the server's store; the keypad tests only read the model's text
 * values. Work the model posts to Main runs only while awaitUntil idles the main looper.
 */
package com.welvovel.features.common.views.workout

import android.app.Application
import android.os.Looper
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.ui.unit.Density
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.NavigateUpFlow
import com.welvovel.core.coach.CoachModule
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Goal
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutState
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.domain.services.TestServices
import com.welvovel.stubs.server.ReplacementServer
import io.objectbox.kotlin.boxFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@OptIn(ExperimentalMaterialApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkoutCreationViewModelTest {
    private val server = ReplacementServer()
    private val context = RuntimeEnvironment.getApplication()
    private val appState = AppState()
    /**
     * Both are passed to onBottomDrawerInput and AddBlockAction as the screen's sheet would be.
     * Unconfined runs launches at once on the calling thread.
     */
    private val sheetState = ModalBottomSheetState(ModalBottomSheetValue.Hidden, Density(1f))
    private val sheetScope = CoroutineScope(Dispatchers.Unconfined)
    private lateinit var services: TestServices
    private lateinit var model: WorkoutCreationViewModel

    @Before
    fun openScreen() {
        server.start()
        services = TestServices()
        services.signIn(server, "coach@example.org")
        model = WorkoutCreationViewModel_Factory.newInstance(
            appState, services.dataStoreManager, context, services.workoutService(), CoachModule()
        )
        model.viewModelScope.launch {
            model.init(NavHostController(context), DeviceType.AndroidPhone, Intention.Create,
                WorkoutCreationSource.WorkoutSelection, null, null)
        }
        // init runs in the model's own scope; awaitUntil idles the main looper until its flag is
        // set.
        awaitUntil { model.init }
    }

    @After
    fun stop() {
        services.close()
        server.stop()
    }

    /**
     * Returns the first undeleted exercise with that key; first throws if sign-in left none.
     */
    private fun exercise(key: String) = services.boxStore.boxFor<Exercise>().all.first { it.key == key && !it.deleted }

    @Test
    fun templateWithTwoItemsAndTheirSetsIsStoredLocallyAndOnTheServer() {
        model.onWorkoutNameChange("Legs")
        // Two exercises as ExerciseSelection hands them back, each with a goal from the goal sheet.
        model.selectExercise(exercise("backSquat"))
        // Items are indexed in selection order: 0 is backSquat and 1 is frontSquat.
        model.updateGoal(model.workoutItems[0], Goal.Strength, true)
        model.selectExercise(exercise("frontSquat"))
        model.updateGoal(model.workoutItems[1], Goal.Power, true)
        // A second block for the first item, copied from its first, from the note field's add icon.
        AddBlockAction(sheetScope, {}, model, model.workoutItems[0])()
        awaitUntil { model.workoutItems[0].blocks.size == 2 }
        // Its sets are typed on the sets keypad, which stores them at once.
        val item = model.workoutItems[0]
        val block = item.blocks[1]
        val sets = block.normativa.first { it.type == NormativeType.Sets.type }
        // Points the keypad at the second block's sets normative. The input below writes into that
        // same object, which the wait then polls.
        model.onBottomDrawerSetup(item, block, sets)
        model.onBottomDrawerInput("5", NormativeType.Sets, sheetState, sheetScope)
        awaitUntil { sets.value == 5.0 }

        // The top bar's done action saves the template.
        model.setTopBarAction()
        val save = appState.getActiveTopBarAction()!!.navigation as NavigateUpFlow
        // The flow is collected to completion on the test thread, so the local store holds the
        // template before it is read.
        runBlocking { save.action().collect() }

        val stored = services.boxStore.boxFor<Workout>().all.single { it.name == "Legs" }
        assertEquals(WorkoutState.Template.value, stored.state)
        val items = stored.sortedItems()
        assertEquals(listOf("backSquat", "frontSquat"), items.map { it.exercise.target.key })
        // backSquat has two blocks, from its goal and the added one, and frontSquat has one. That
        // makes the three blocks the server must hold.
        assertEquals(listOf(2, 1), items.map { it.blocks.size })
        // The first block must keep 3.0 sets, untouched by the keypad; the second holds the typed
        // 5.
        assertEquals(listOf(3.0, 5.0), items[0].sortedBlocks().map { b -> b.normativa.first { it.type == NormativeType.Sets.type }.value })
        val accountId = server.store.accountByEmail("coach@example.org")!!.id
        // Sync follows the save, so the server's row for the template's serverId is polled before
        // its items and blocks are counted.
        awaitUntil { server.store.row("workouts", accountId, stored.serverId.toString()) != null }
        assertEquals(2, server.store.live("workoutItems", accountId).size)
        assertEquals(3, server.store.live("workoutItemBlocks", accountId).size)
    }

    @Test
    fun loadKeypadKeepsValuesUpTo2000WithTwoDecimals() {
        // Traced: ".", "5", "0", "1" is expected to read "0.50". The leading point gains its zero,
        // and a third decimal digit is refused.
        listOf(".", "5", "0", "1").forEach { model.onBottomDrawerInput(it, NormativeType.Load, sheetState, sheetScope) }
        assertEquals("0.50", model.load)
        // Four backspaces clear the four characters of "0.50". Then "2", "0", "0", "0", "0" stops
        // at "2000", because a fifth digit would pass 2000.
        repeat(4) { model.onBottomDrawerInput("backspace", NormativeType.Load, sheetState, sheetScope) }
        listOf("2", "0", "0", "0", "0").forEach { model.onBottomDrawerInput(it, NormativeType.Load, sheetState, sheetScope) }
        assertEquals("2000", model.load)
    }

    @Test
    fun dropKeypadTakesDecimals() {
        // Traced: "1", ".", "5", "0" reads "1.50", so the drop keypad keeps up to two decimals.
        listOf("1", ".", "5", "0").forEach { model.onBottomDrawerInput(it, NormativeType.Drop, sheetState, sheetScope) }
        assertEquals("1.50", model.drop)
    }

    /** Runs the main looper until [condition] holds; the view model hands results to Main. */
    private fun awaitUntil(condition: () -> Boolean) {
        // The limit is 20 s of wall-clock time; after it, check fails the test with "Timed out".
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            // Runs the Main tasks now due on the paused looper, then sleeps so background work can
            // progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
