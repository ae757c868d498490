/*
 * Stores a completed squat session in TestServices' box store, builds a
 * TrainingDataAnalysisViewModel from its generated factory, and runs init on the view model's own
 * scope with a SetAndRepActions that ignores every call. The test waits for the init flag by
 * idling the main looper. It then checks the exercise, the sets shown, the count of rep data and
 * which set and rep are selected.
 */
package com.welvovel.training.views.recording

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.example.app_state.AppState
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.services.TestServices
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrainingDataAnalysisViewModelTest {
    /**
     * Built without a context, and closed after each test by tearDown.
     */
    private val services = TestServices()

    @After
    fun tearDown() = services.close()

    /** Records nothing: the analysis screen hands its edits to the recording screen below it. */
    private object NoRecording : SetAndRepActions {
        // Each callback ignores its call, so edits made by the view model reach no other screen.
        override fun sessionUpdate(workoutSession: WorkoutSession, setActiveSetSelected: Boolean) {}
        override fun onSetDeleted(set: WorkoutSessionSet, workoutSession: WorkoutSession) {}
        override fun onRepDeleted(rep: WorkoutSessionRep, workoutSession: WorkoutSession) {}
    }

    @Test
    fun aFinishedSessionShowsItsCompletedSetsWithTheLastRepSelected() {
        // A finished squat session: two completed sets of reps and the advice set left over.
        val session = runBlocking {
            val account = Account(name = "Club").also { services.boxStore.boxFor(Account::class.java).put(it) }
            services.dataStoreManager.setLocalAccountId(account.id)
            val exercise = Exercise(key = "squat", name = "Squat")
            exercise.category.target = ExerciseCategory(key = "strength", type = "strength")
            exercise.tags.add(ExerciseTag(key = "equipmentBarbell", groupKey = "equipment"))
            val session = WorkoutSession(value = 100.0, state = SessionState.Completed.value, order = 1)
            session.workoutSummary.target = WorkoutSummary(value = 100.0).also { it.exercise.target = exercise }
            // Index i gives load 60 + 10·i and order i + 1: sets at 60, 70 and 80 holding 3, 2 and
            // 0 reps.
            listOf(SetState.Completed to 3, SetState.Completed to 2, SetState.Advice to 0).forEachIndexed { i, (state, reps) ->
                val set = WorkoutSessionSet(load = 60.0 + 10 * i, order = i + 1, state = state.value)
                // Rep r has order r + 1 and velocity 0.9 − 0.1·r: 0.9, 0.8, 0.7 in the first set
                // and 0.9, 0.8 in the second.
                repeat(reps) { r -> set.reps.add(WorkoutSessionRep(velocity = 0.9 - 0.1 * r, order = r + 1)) }
                session.sets.add(set)
            }
            // The id that init receives is assigned by this put.
            services.boxStore.boxFor(WorkoutSession::class.java).put(session)
            session
        }
        val context = RuntimeEnvironment.getApplication()
        val model = TrainingDataAnalysisViewModel_Factory.newInstance(
            AppState(), services.dataStoreManager, context, services.workoutSessionService(), services.accountService()
        )
        model.viewModelScope.launch {
            // Launched on viewModelScope, which dispatches on the main looper that awaitUntil
            // idles.
            model.init(NavHostController(context), DeviceType.AndroidPhone, NoRecording, session.id, true)
        }
        awaitUntil { model.init }

        assertEquals("squat", model.exercise?.key)
        // The Advice set, order 3, is left out, so only the two Completed sets count.
        assertEquals(listOf(1, 2), model.techniqueSets.map { it.order })
        assertEquals(listOf(3, 2), model.techniqueSets.map { it.reps.size })
        // 3 + 2 reps from the two completed sets give five entries.
        assertEquals(5, model.repComplexVisualData.size)
        // The selection is the last rep of the last completed set: set 2, rep 2.
        assertEquals(2, model.selectedItem?.set?.order)
        assertEquals(2, model.selectedItem?.rep?.order)
    }

    /**
     * Waits up to 20 s of real time, idling the main looper between checks; idling runs tasks
     * already due and does not move the clock.
     */
    private fun awaitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            // check throws with "Timed out" once the deadline passes and the condition is still
            // false.
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
