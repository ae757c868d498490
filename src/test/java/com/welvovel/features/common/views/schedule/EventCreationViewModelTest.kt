/*
 * Drives EventCreationViewModel directly, with no screen, against signed-in TestServices and a
 * running ReplacementServer. Each test builds the model through its generated factory, runs init
 * in the model's own scope, and waits on the main looper until init reports done. The tests then
 * call the handlers the screen would call for the workout, participants, date, frequency and
 * repeat count. They save by collecting the NavigateUpFlow of the top bar's active action in
 * AppState. Results are checked in the local ObjectBox store and, once sync has reached it, in the
 * server's store.
 */
package com.welvovel.features.common.views.schedule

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
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.User
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.EventBottomSheetContent
import com.welvovel.features.common.data.Frequency
import com.welvovel.features.common.data.Intention
import com.welvovel.features.common.data.RepeatCount
import com.example.core.serverapi.ServerApiModule
import com.example.core.serverapi.ServerApiModule_ProvidesGroupDTOMapperFactory
import com.welvovel.database.DatabaseModule_ProvidesResponseHandlerFactory
import com.welvovel.features.common.domain.services.GroupService_Factory
import com.welvovel.features.common.domain.services.TestServices
import com.welvovel.stubs.server.ReplacementServer
import io.objectbox.kotlin.boxFor
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class EventCreationViewModelTest {
    private val server = ReplacementServer()
    private val context = RuntimeEnvironment.getApplication()
    private val appState = AppState()
    /**
     * onItemSelected takes the sheet's state and scope as the screen's picker does. Unconfined
     * runs any launch at once on the calling thread, until it first suspends.
     */
    private val sheetState = ModalBottomSheetState(ModalBottomSheetValue.Hidden, Density(1f))
    private val sheetScope = CoroutineScope(Dispatchers.Unconfined)
    private lateinit var services: TestServices
    private lateinit var user: User
    private lateinit var model: EventCreationViewModel

    @Before
    fun openScreen() {
        server.start()
        services = TestServices()
        // signIn returns a pair; its second value is the local User, used as a participant below.
        user = services.signIn(server, "coach@example.org").second
        model = EventCreationViewModel_Factory.newInstance(
            appState, services.dataStoreManager, context, services.workoutService(), services.userService(), services.groupService()
        )
        // init suspends, so it runs in the model's own scope; awaitUntil idles the main looper
        // until the model's init flag is set.
        model.viewModelScope.launch {
            model.init(NavHostController(context), DeviceType.AndroidPhone, Intention.Create, null)
        }
        awaitUntil { model.init }
    }

    @After
    fun stop() {
        services.close()
        server.stop()
    }

    @Test
    fun weeklyEventRepeatedThreeTimesIsScheduledFourTimesHereAndOnTheServer() {
        // The workout as WorkoutCreation hands it over: one item, state Scheduled.
        val exercise = services.boxStore.boxFor<Exercise>().all.first { !it.deleted }
        val workout = Workout(name = "Legs", state = WorkoutState.Scheduled.value)
        workout.workoutItems.add(WorkoutItem(goal = "strength", order = 1).also { it.exercise.target = exercise })
        model.setWorkoutToEvent(workout)
        model.saveAssignment(listOf(user))
        // Tomorrow, so the picked date is kept; aPastDateIsScheduledForNow shows that an earlier
        // day is moved to now.
        val start = LocalDate.now().plusDays(1)
        model.onDateSelected(start)
        model.onItemSelected(EventBottomSheetContent.Frequency, Frequency.EveryWeek, sheetState, sheetScope)
        model.onItemSelected(EventBottomSheetContent.RepeatCount, RepeatCount.Three, sheetState, sheetScope)

        val save = appState.getActiveTopBarAction()!!.navigation as NavigateUpFlow
        // runBlocking collects the save flow to completion on the test thread, so the local writes
        // are done before the queries below.
        runBlocking { save.action().collect() }

        val events = services.boxStore.boxFor<Workout>().all
            .filter { it.name == "Legs" && it.state == WorkoutState.Scheduled.value }
            .sortedBy { it.scheduledDate }
        val first = start.atStartOfDay().toInstant(ZoneOffset.UTC)
        // A weekly event repeated three times gives four dates: midnight UTC of the picked day
        // plus 0, 7, 14 and 21 days, compared in scheduledDate order.
        assertEquals((0L..3L).map { first.plus(it * 7, ChronoUnit.DAYS) }, events.map { it.scheduledDate })
        // Every copy has only the signed-in user as participant and carries its own single item.
        assertTrue(events.all { it.participants.map { p -> p.id } == listOf(user.id) && it.workoutItems.size == 1 })
        val accountId = server.store.accountByEmail("coach@example.org")!!.id
        // Upload follows the save, so the server is polled. It should get four workouts, then four
        // items, one for each event.
        awaitUntil { server.store.live("workouts", accountId).size == 4 }
        assertEquals(4, server.store.live("workoutItems", accountId).size)
    }

    @Test
    fun aParticipantRemovedFromAnEditedEventStaysRemoved() {
        // put gives the athlete a local id; the random serverId lets it stand as a participant
        // like a synced user.
        val athlete = User(name = "Ann").also { it.serverId = UUID.randomUUID(); services.boxStore.boxFor<User>().put(it) }
        val exercise = services.boxStore.boxFor<Exercise>().all.first { !it.deleted }
        val workout = Workout(name = "Legs", state = WorkoutState.Scheduled.value)
        workout.workoutItems.add(WorkoutItem(goal = "strength", order = 1).also { it.exercise.target = exercise })
        model.setWorkoutToEvent(workout)
        model.saveAssignment(listOf(user, athlete))
        runBlocking { (appState.getActiveTopBarAction()!!.navigation as NavigateUpFlow).action().collect() }
        // single fails unless saving two participants with no repeat stored exactly one Legs
        // workout.
        val stored = services.boxStore.boxFor<Workout>().all.single { it.name == "Legs" }

        // The event opened again for editing, with the athlete taken out of its participants.
        val edit = EventCreationViewModel_Factory.newInstance(
            appState, services.dataStoreManager, context, services.workoutService(), services.userService(), services.groupService()
        )
        // A second model over the same AppState loads the stored event. Waiting for two
        // participants makes sure loading has finished before saveAssignment replaces them.
        edit.viewModelScope.launch { edit.init(NavHostController(context), DeviceType.AndroidPhone, Intention.Update, stored.id) }
        awaitUntil { edit.init && edit.participants.size == 2 }
        edit.saveAssignment(listOf(user))
        // The save is read again from the shared AppState, after the edit model's init.
        runBlocking { (appState.getActiveTopBarAction()!!.navigation as NavigateUpFlow).action().collect() }

        // get re-reads the workout from the box, so the stored participants are checked, not an
        // in-memory list.
        assertEquals(listOf(user.id), services.boxStore.boxFor<Workout>().get(stored.id).participants.map { it.id })
    }

    @Test
    fun aPastDateIsScheduledForNow() {
        // Captured before the call. A scheduled date at or after it shows the past day was
        // replaced by the current time.
        val before = java.time.Instant.now()
        model.onDateSelected(LocalDate.now().minusDays(3))
        assertTrue(!model.scheduledDate.isBefore(before))
    }

    /** The group service as the Hilt component builds it, over the stores of [services]. */
    private fun TestServices.groupService() = GroupService_Factory.newInstance(
        boxStore, DatabaseModule_ProvidesResponseHandlerFactory.create { context }.get(), dataStoreManager,
        serverApiService(), ServerApiModule_ProvidesGroupDTOMapperFactory.providesGroupDTOMapper(ServerApiModule()), accountService()
    )

    /** Runs the main looper until [condition] holds; the view model hands results to Main. */
    private fun awaitUntil(condition: () -> Boolean) {
        // The deadline is 20 s of wall-clock time; once it passes, check throws
        // IllegalStateException and the test fails.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            // Robolectric's main looper is paused, so idle runs what the view model posted to
            // Main. The sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
