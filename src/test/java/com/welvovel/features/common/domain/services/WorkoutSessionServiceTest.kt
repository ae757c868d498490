/*
 * Checks how the session service plans the sets of a strength session. It uses the coach from
 * CoachModule and a session built entirely in the local store, with no server. session() writes an
 * account, an exercise with a strength category, and an item whose block holds intensity, RIR and
 * set-count normatives. It then writes a session with a value of 100, a summary, one regression
 * and a single Active set at 40. updateTemplateSets() rebuilds the session's sets from that block,
 * and each test reads the result back through the store.
 */
package com.welvovel.features.common.domain.services

import android.app.Application
import com.welvovel.core.coach.CoachModule
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.WorkoutBlock
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRegressionModel
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSummary
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkoutSessionServiceTest {
    private val services = TestServices()
    /**
     * Built straight from its module, so the test uses the coach the app would get injected.
     */
    private val coach = CoachModule().provideCoach()

    @After
    fun tearDown() = services.close()

    // A strength session with a 1RM of 100 and its Active set at 40, planned for one block of
    // [intensityType] [intensity], RIR 2, 3 sets.
    private fun session(intensityType: String, intensity: Double): WorkoutSession = runBlocking {
        val store = services.boxStore
        val account = Account(name = "Club").also { store.boxFor(Account::class.java).put(it) }
        // The account exists only locally, and the service finds it through this setting rather
        // than through a signed-in user.
        services.dataStoreManager.setLocalAccountId(account.id)
        services.dataStoreManager.setMetricUnitSystem(true)
        val exercise = Exercise(key = "squat", name = "Squat")
        exercise.category.target = ExerciseCategory(key = "strength", type = "strength")
        val item = WorkoutItem(goal = "strength", order = 1)
        item.exercise.target = exercise
        val block = WorkoutBlock(order = 1)
        // Only the intensity type and value change between tests; the RIR of 2 and the count of 3
        // sets stay the same.
        block.normativa.add(Normative(key = "intensity", order = 1, type = intensityType, value = intensity))
        block.normativa.add(Normative(key = "exertion", order = 2, type = "rir", value = 2.0))
        block.normativa.add(Normative(key = "volume", order = 3, type = "sets", value = 3.0))
        item.blocks.add(block)
        // Storing the item also stores its new exercise, category, block and normatives.
        store.boxFor(WorkoutItem::class.java).put(item)
        // The value of 100 serves as the 1RM that a percentage intensity is taken from.
        val session = WorkoutSession(value = 100.0, state = SessionState.Active.value, order = 1)
        session.workoutItem.target = item
        session.workoutSummary.target = WorkoutSummary(value = 100.0).also { it.exercise.target = exercise }
        session.regressions.add(WorkoutSessionRegressionModel(a0 = 1.5, a1 = -0.01, key = "velocity"))
        // This existing Active set is the first rung of the plan, and it is kept as it is.
        session.sets.add(WorkoutSessionSet(load = 40.0, order = 1, state = SetState.Active.value))
        store.boxFor(WorkoutSession::class.java).put(session)
        session
    }

    @Test
    fun warmUpsLeadUpToTheWorkingSetsOfTheScheme() = runBlocking {
        val session = session("percent", 80.0)

        // Sets are rebuilt in place, so the result is read back from the store and not from the
        // object passed in.
        services.workoutSessionService().updateTemplateSets(session, coach = coach)

        val sets = services.boxStore.boxFor(WorkoutSession::class.java).get(session.id).sets.sortedBy { it.order }
        // An intensity of 80 percent of 100 gives 80: the 40 Active set and one warm-up at 60 come
        // first, then the block's 3 working sets at 80.
        assertEquals(listOf(40.0, 60.0, 80.0, 80.0, 80.0), sets.map { it.load })
        assertEquals(listOf(false, false, true, true, true), sets.map { it.isWorkingSet })
        // The warm-ups get more target reps than the 8 set for each working set at RIR 2.
        assertEquals(listOf(13, 9, 8, 8, 8), sets.map { it.repCountTarget })
        assertEquals(SetState.Active.value, sets.first().state)
        // Only the set already running stays Active; every planned set is a template.
        assertTrue(sets.drop(1).all { it.state == SetState.Template.value })
    }

    @Test
    fun aTargetTheLadderCannotReachHasNoPlan() = runBlocking<Unit> {
        // A load of 120 is above the session value of 100.
        val session = session("load", 120.0)

        services.workoutSessionService().updateTemplateSets(session, coach = coach)

        val sets = services.boxStore.boxFor(WorkoutSession::class.java).get(session.id).sets
        // No sets are planned, so the single Active set at 40 is all that remains.
        assertEquals(listOf(40.0), sets.map { it.load })
    }
}
