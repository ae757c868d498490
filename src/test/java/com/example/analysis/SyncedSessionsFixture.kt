/*
 * Builds the world that the analysis tests run in. It starts an in-process replacement server,
 * signs a coach in, and creates two athletes, a team and their workout data through the server's
 * API. It then runs the management sync and the data sync, so the local ObjectBox store holds
 * everything the view models read. It also assembles the exercise and group services, a navigation
 * controller with the analysis routes, and a helper that drives Robolectric's main looper. `seed`
 * must run before any of the lateinit fields are read, and `close` stops the server.
 */
package com.example.analysis

import android.app.Application
import android.os.Looper
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.ui.unit.Density
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.ServerApiModule
import com.example.core.serverapi.ServerApiModule_ProvidesExerciseDTOMapperFactory
import com.example.core.serverapi.ServerApiModule_ProvidesGroupDTOMapperFactory
import com.welvovel.database.DatabaseModule_ProvidesResponseHandlerFactory
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.User
import com.welvovel.features.common.domain.services.ExerciseService_Factory
import com.welvovel.features.common.domain.services.GroupService_Factory
import com.welvovel.features.common.domain.services.TestServices
import com.welvovel.stubs.server.ReplacementServer
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A coach signed in on the in-process replacement server who administers a team of two athletes,
 * and their completed sessions synced down from it, one set of two reps each:
 * Anna back squat on 5 March 2024 (80 kg) and 1 May 2024 (85 kg), Anna front squat on 6 March
 * (60 kg), Ben back squat on 10 March (100 kg). Anna's back squat summary (1RM 100, trend 0.1)
 * carries a velocity model. Also the services and navigation the analysis and export view models
 * are built with.
 */
class SyncedSessionsFixture {
    /**
     * Port 0 lets the server take a free port. The server is started at construction so that
     * `seed` can call it at once.
     */
    val server = ReplacementServer(port = 0).also { it.start() }
    val services = TestServices()
    val context: Application = RuntimeEnvironment.getApplication()
    /**
     * These are set only by `seed`; reading them before it runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coach: User
    lateinit var anna: User
    lateinit var ben: User
    lateinit var backSquat: Exercise
    lateinit var frontSquat: Exercise

    fun seed() {
        val (token, signedIn) = services.signIn(server, "coach@example.org")
        // The athletes' ids are generated here so the group, summaries and sessions sent below can
        // reference them before anything is synced.
        val annaId = UUID.randomUUID()
        val benId = UUID.randomUUID()
        send("PUT", "/v2/user", """{"id": "$annaId", "name": "Anna", "hasLogin": false, "sessionMax": 1}""", token)
        send("PUT", "/v2/user", """{"id": "$benId", "name": "Ben", "hasLogin": false, "sessionMax": 1}""", token)
        send("PUT", "/v2/group", """{"id": "${UUID.randomUUID()}", "name": "Team", "color": "groupColorNone",
            "admins": [{"id": "${signedIn.serverId}"}], "members": [{"id": "$annaId"}, {"id": "$benId"}]}""", token)
        // Brings the users, the group and the exercises down into the box store, where the lookups
        // below find them.
        services.managementSyncService().sync(0)

        val users = services.boxStore.boxFor(User::class.java).all
        // The coach is matched by the signed-in user's local id; the athletes are matched by name.
        coach = users.first { it.id == signedIn.id }
        anna = users.first { it.name == "Anna" }
        ben = users.first { it.name == "Ben" }
        val exercises = services.boxStore.boxFor(Exercise::class.java).all
        backSquat = exercises.first { it.key == "backSquat" }
        frontSquat = exercises.first { it.key == "frontSquat" }

        // The summary ids are fixed up front so that sessions and the velocity regression can
        // point at their summary within the same upsert.
        val annaBack = UUID.randomUUID()
        val annaFront = UUID.randomUUID()
        val benBack = UUID.randomUUID()
        // Value and trend per summary: Anna's back squat 100 and 0.1, Anna's front squat 80 and
        // -0.2, Ben's back squat 120 and 0.0.
        val summaries = listOf(
            summary(annaBack, annaId, backSquat, 100.0, 0.1),
            summary(annaFront, annaId, frontSquat, 80.0, -0.2),
            summary(benBack, benId, backSquat, 120.0, 0.0),
        )
        // Anna's back squat gets two sessions. Each ISO instant becomes epoch milliseconds, for
        // example "2024-03-05T10:00:00Z" through `Instant.parse(...).toEpochMilli()`.
        val sessions = listOf(
            Triple(annaBack, "2024-03-05T10:00:00Z", 80.0),
            Triple(annaBack, "2024-05-01T10:00:00Z", 85.0),
            Triple(annaFront, "2024-03-06T10:00:00Z", 60.0),
            Triple(benBack, "2024-03-10T10:00:00Z", 100.0),
        ).map { (summaryId, created, load) -> session(summaryId, Instant.parse(created).toEpochMilli(), load) }
        // One upsert carries every entity. The single regression row is linked to Anna's back
        // squat summary only, which is what gives that detail a velocity profile.
        send("POST", "/v2/sync/data", """{"upsert": {
            "workoutSummaries": [${summaries.joinToString(",")}],
            "workoutSummaryRegressions": [{"id": "${UUID.randomUUID()}", "a0": 1.5, "a1": -0.01, "a2": 0.0, "key": "velocity",
                "r2": 0.9, "ymin": 0.3, "deleted": false, "summary": {"id": "$annaBack"}}],
            "workoutSessions": [${sessions.joinToString(",") { it.session }}],
            "workoutSets": [${sessions.joinToString(",") { it.set }}],
            "workoutReps": [${sessions.flatMap { it.reps }.joinToString(",")}]
        }, "delete": {}}""", token)
        // Pulls the upserted summaries, sessions, sets and reps into the local store.
        services.dataSyncService().sync(0)
    }

    private fun send(method: String, path: String, body: String, token: String) {
        val reply = server.call(method, path, body, token)
        // A non-200 reply makes `check` throw IllegalStateException naming the method, the path
        // and the reply body, which aborts `seed`.
        check(reply.status == 200) { "$method $path: ${reply.body}" }
    }

    /**
     * Builds one summary's JSON. The exercise is referenced by its `serverId` and the user by the
     * UUID sent to the server.
     */
    private fun summary(id: UUID, userId: UUID, exercise: Exercise, value: Double, trend: Double) =
        """{"id": "$id", "value": $value, "trend": $trend, "deleted": false,
            "exercise": {"id": "${exercise.serverId}"}, "user": {"id": "$userId"}}"""

    /**
     * Keeps a session's three JSON parts apart, so `seed` can join every session's set, and
     * flatten every session's reps, into their own arrays.
     */
    private class SyncedSession(val session: String, val set: String, val reps: List<String>)

    /** One completed session of one working set at [load] with two reps, 0.8 and 0.7 m/s. */
    private fun session(summaryId: UUID, created: Long, load: Double): SyncedSession {
        val sessionId = UUID.randomUUID()
        val setId = UUID.randomUUID()
        /**
         * The set points to the session and each rep points to the set by id. Rep i gets `created
         * + i` and order i + 1, so the two reps are at `created` and `created + 1` with orders 1
         * and 2.
         */
        return SyncedSession(
            """{"id": "$sessionId", "value": 100.0, "valueUser": 0.0, "trend": 0.0, "order": 1,
                "state": ${SessionState.Completed.value}, "deleted": false, "created": $created,
                "workoutSummary": {"id": "$summaryId"}}""",
            """{"id": "$setId", "load": $load, "order": 1, "state": ${SetState.Completed.value}, "workingSet": true,
                "deleted": false, "created": $created, "workoutSession": {"id": "$sessionId"}, "trackingSource": 0}""",
            listOf(0.8, 0.7).mapIndexed { i, velocity ->
                """{"id": "${UUID.randomUUID()}", "distance": 0.5, "duration": 1.0, "velocity": $velocity, "velocitymin": 0.1,
                    "velocityMov": 0.6, "eccDistance": 0.5, "eccDuration": 1.0, "velocityPeak": 1.2, "created": ${created + i},
                    "eccRest": 0.0, "eccVelocity": 0.4, "eccVelocityPeak": 0.6, "contactTime": 0.0, "eccPowerPeakFactor": 0.0,
                    "eccRfdPeakFactor": 0.0, "power": 300.0, "order": ${i + 1}, "isValid": true, "deleted": false,
                    "workoutSet": {"id": "$setId"}}"""
            }
        )
    }

    /**
     * Each call builds a new response handler from the generated database-module factory.
     */
    private fun handler() = DatabaseModule_ProvidesResponseHandlerFactory.create { context }.get()

    fun exerciseService() = ExerciseService_Factory.newInstance(
        services.boxStore, handler(), services.dataStoreManager, services.serverApiService(), services.messageService(),
        ServerApiModule_ProvidesExerciseDTOMapperFactory.providesExerciseDTOMapper(ServerApiModule()),
        services.workoutSummaryService(), services.workoutSessionService(), services.workoutItemService(), services.accountService()
    )

    fun groupService() = GroupService_Factory.newInstance(
        services.boxStore, handler(), services.dataStoreManager, services.serverApiService(),
        ServerApiModule_ProvidesGroupDTOMapperFactory.providesGroupDTOMapper(ServerApiModule()), services.accountService()
    )

    /**
     * The graph holds only the three analysis routes, with the argument patterns the overview and
     * detail routes are given.
     */
    fun navController() = NavHostController(context).apply {
        navigatorProvider.addNavigator(ComposeNavigator())
        graph = createGraph(startDestination = AnalysisScreens.Analysis.route) {
            composable(AnalysisScreens.Analysis.route) {}
            composable(AnalysisScreens.AnalysisOverview.route + "/{type}/{entityId}") {}
            composable(AnalysisScreens.AnalysisDetail.route + "/{userId}/{exerciseId}") {}
        }
    }

    /** A hidden sheet and a scope for the sheet calls; the sheet has no layout, so its moves may fail. */
    val sheetState = ModalBottomSheetState(ModalBottomSheetValue.Hidden, Density(1f), isSkipHalfExpanded = true)
    /**
     * The SupervisorJob keeps one failed sheet call from cancelling the others, and the empty
     * handler swallows that failure.
     */
    val sheetScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + CoroutineExceptionHandler { _, _ -> })

    /** Runs the main looper until [condition] holds; the view models hand their results to Main. */
    fun awaitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        // The deadline is fixed once, before the first check.
        val end = System.currentTimeMillis() + timeoutMillis
        // The condition is checked before any idling, so a condition that already holds returns at
        // once.
        while (!condition()) {
            // Runs the tasks queued on the main looper, which is where the launched inits and the
            // view models' results run.
            shadowOf(Looper.getMainLooper()).idle()
            // The timeout is checked only after an idle pass, so the condition gets one more try
            // past the deadline before the test fails.
            if (System.currentTimeMillis() > end) fail("condition not met within $timeoutMillis ms")
            // The short sleep gives background sync and database work time to post to Main before
            // the next pass.
            Thread.sleep(10)
        }
    }

    /**
     * Stops the server and leaves the store open: after the view models' database observers ObjectBox
     * can block for good in BoxStore.close (each test class runs in its own JVM).
     */
    fun close() {
        // Clears the server address property so that nothing later in this JVM reaches the stopped
        // server's address.
        System.clearProperty(ServerAPI.SERVER_ADDRESS_PROPERTY)
        server.stop()
    }
}
