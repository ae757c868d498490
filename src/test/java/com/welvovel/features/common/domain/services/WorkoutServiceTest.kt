/*
 * Checks that the workout service stores a new template together with its item, marks the item as
 * uncommitted, and lists it among the uncommitted entities. The sign-in stores a user and
 * exercises, so the template can use a real exercise and be read back under that user's scope. The
 * template is built with no state, and the test finds it by asking for workouts in the Template
 * state.
 */
package com.welvovel.features.common.domain.services

import android.app.Application
import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutState
import com.welvovel.stubs.server.ReplacementServer
import kotlinx.coroutines.flow.first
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
class WorkoutServiceTest {
    private val server = ReplacementServer(port = 0).also { it.start() }
    private val services = TestServices()

    @After
    fun tearDown() {
        services.close()
        server.stop()
    }

    @Test
    fun aTemplateIsCreatedWithItsItemAndReadBackUncommitted() = runBlocking {
        // Only the local user is needed; the token is dropped.
        val (_, user) = services.signIn(server, "coach@example.org")
        val exercise = services.boxStore.boxFor(Exercise::class.java).all.first()
        val template = Workout(name = "Legs")
        // The item's exercise points at a row already stored by the sign-in sync, so only the
        // workout and item are new.
        template.workoutItems.add(WorkoutItem(goal = "strength", order = 1).also { it.exercise.target = exercise })

        val created = services.workoutService().createTemplateWorkout(template)

        // createTemplateWorkout reports its outcome as a Result, and an Err here means nothing was
        // stored.
        assertTrue(created is Ok)
        // The template is found under WorkoutState.Template for this user even though it was built
        // without a state, so creation must set that state.
        val stored = services.workoutService().getScopedWorkouts(WorkoutState.Template, user).first()!!.single()
        assertEquals("Legs", stored.name)
        val item = stored.sortedItems().single()
        assertEquals(exercise.id, item.exercise.targetId)
        // The item is created locally and marked as not yet committed.
        assertTrue(item.uncommitted)
        val uncommitted = services.workoutService().getUncommittedEntities().first()
        // The uncommitted list mixes entity types, so the item is matched by both its type and its
        // local id.
        assertTrue(uncommitted.any { it is WorkoutItem && it.id == item.id })
    }
}
