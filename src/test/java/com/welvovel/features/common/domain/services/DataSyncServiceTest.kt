/*
 * Checks that a template workout pushed to the test server by another device reaches the local
 * store through a management sync followed by a data sync. The server starts when the test
 * instance is built. TestServices signs in, which also runs a first management sync that stores
 * the account's exercises. The test then posts a workout and an item that refer to that exercise
 * and to the user only by their server ids, and runs both syncs. Finally it checks that those
 * references came back as local relations.
 */
package com.welvovel.features.common.domain.services

import android.app.Application
import androidx.work.ListenableWorker
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Workout
import com.welvovel.database.entities.WorkoutState
import com.welvovel.stubs.server.ReplacementServer
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataSyncServiceTest {
    /**
     * Started as a field, so every test instance gets its own running server; tearDown stops it.
     */
    private val server = ReplacementServer(port = 0).also { it.start() }
    private val services = TestServices()

    @After
    fun tearDown() {
        // The local store is closed and deleted before the server goes down.
        services.close()
        server.stop()
    }

    @Test
    fun aTemplateMadeOnTheServerArrivesWithItsItemAfterTheSyncChain() {
        // The management sync of the sign-in brings the account, its user and the exercises.
        val (token, user) = services.signIn(server, "coach@example.org")
        // This exercise exists locally only because the sign-in's management sync stored it, so
        // its serverId is a valid reference for the pushed item.
        val exercise = services.boxStore.boxFor(Exercise::class.java).all.first()
        val workoutId = UUID.randomUUID()
        // Another device of the account pushes a template.
        val reply = server.call(
            "POST", "/v2/sync/data", """{"upsert": {
                "workouts": [{"id": "$workoutId", "name": "Pull", "state": ${WorkoutState.Template.value}, "created": 1000, "owner": {"id": "${user.serverId}"}}],
                "workoutItems": [{"id": "${UUID.randomUUID()}", "goal": "strength", "order": 1, "exercise": {"id": "${exercise.serverId}"}, "workout": {"id": "$workoutId"}}]
            }, "delete": {}}""", token
        )
        // A non-200 reply means the server rejected the upsert, and the syncs below would have
        // nothing to fetch.
        assertEquals(200, reply.status)

        // The management sync runs before the data sync, so the owner and exercise that the pushed
        // rows point to are stored locally before those rows are mapped.
        val management = services.managementSyncService().sync(0)
        val data = services.dataSyncService().sync(0)

        assertEquals(ListenableWorker.Result.success(), management)
        assertEquals(ListenableWorker.Result.success(), data)
        // Local ids are assigned by the store, so the workout is found by the server id the test
        // chose.
        val workout = services.boxStore.boxFor(Workout::class.java).all.single { it.serverId == workoutId }
        assertEquals("Pull", workout.name)
        // The owner was sent as the user's serverId, and it must resolve to the local user's id.
        assertEquals(user.id, workout.owner.targetId)
        // Likewise, the item's exercise serverId must resolve to the local exercise id.
        assertEquals(exercise.id, workout.sortedItems().single().exercise.targetId)
    }
}
