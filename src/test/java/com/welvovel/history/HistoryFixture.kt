/*
 * Builds a Robolectric test world for the history screens: a replacement server started when the
 * fixture is created, a test services graph, and the local store filled by seed(). seed() has to
 * run first, because token, user and exercise are lateinit, and addSession defaults to the
 * exercise seed() picks. Each view model comes from its generated factory and is recorded in
 * models, so close() can cancel its scope. awaitUntil pumps the main looper while tests wait for
 * asynchronous results, and close() should run last.
 */
package com.welvovel.history

import android.os.Looper
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.ui.unit.Density
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.composable
import androidx.navigation.createGraph
import com.example.app_state.AppState
import com.example.core.serverapi.ServerAPI
import com.example.core.serverapi.ServerApiModule
import com.example.core.serverapi.ServerApiModule_ProvidesGroupDTOMapperFactory
import com.welvovel.core.sensor.SensorDataPointUtils
import com.welvovel.core.sensor.model.Mode
import com.welvovel.core.sensor.model.math.Quaternion
import com.welvovel.core.sensor.model.sensorDto.Datapoint
import com.welvovel.database.DatabaseModule_ProvidesResponseHandlerFactory
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.User
import com.welvovel.features.common.domain.services.GroupService_Factory
import com.welvovel.features.common.domain.services.TestServices
import com.welvovel.history.history.HistoryViewModel
import com.welvovel.history.history.HistoryViewModel_Factory
import com.welvovel.history.historyDetail.HistoryDetailViewModel
import com.welvovel.history.historyDetail.HistoryDetailViewModel_Factory
import com.welvovel.stubs.server.ReplacementServer
import java.util.Base64
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A signed-in coach on the in-process replacement server with one completed session of one set
 * (load 40, three reps with sensor data on the server only) synced down, the history and detail
 * view models from their factories and a navigation graph with the two history routes.
 */
class HistoryFixture {
    /**
     * The server is started when the fixture is created, so it runs until close() stops it.
     */
    val server = ReplacementServer(port = 0).also { it.start() }
    val services = TestServices()
    val context = RuntimeEnvironment.getApplication()
    /**
     * Reading token, user or exercise before seed() throws UninitializedPropertyAccessException.
     */
    lateinit var token: String
    lateinit var user: User
    lateinit var exercise: Exercise
    /**
     * These ids are random for each fixture but fixed within it, so a test can later find the
     * seeded session, set and reps on the server by id.
     */
    val sessionId: UUID = UUID.randomUUID()
    val setId: UUID = UUID.randomUUID()
    val repIds = List(3) { UUID.randomUUID() }

    fun seed() {
        val (t, u) = services.signIn(server, "coach@example.org")
        token = t
        user = u
        // first throws NoSuchElementException if no stored exercise has the barbell strength
        // definition.
        exercise = services.boxStore.boxFor(Exercise::class.java).all.first {
            it.definition() == Exercise.ExerciseDefinition(ExerciseCategory.ExerciseType.Strength, ExerciseTag.EquipmentType.Barbell)
        }
        addSession(sessionId, 1_700_000_000_000L, user.serverId, setId, repIds)
    }

    /** Posts a completed session of [userId] with one set of load 40 and [reps] (sensor data on the server only). */
    fun addSession(id: UUID, created: Long, userId: UUID?, set: UUID = UUID.randomUUID(), reps: List<UUID> = emptyList(), exercise: Exercise = this.exercise) {
        // A new summary id on each call gives every added session its own summary.
        val summaryId = UUID.randomUUID()
        // Five datapoints are zipped for strength mode and Base64-encoded so they fit into a JSON
        // string, and the same string goes into every rep.
        val data = Base64.getEncoder().encodeToString(
            SensorDataPointUtils.zipDataPoints(
                List(5) { Datapoint("sensor", 0f, 0f, it * 0.1f, it * 0.1f, 0.5f, 0f, 0f, 0.1f, Quaternion()) },
                Mode.Strength
            )
        )
        // Rep velocities fall by 0.1 from 0.9, so three reps get 0.9, 0.8 and about 0.7. Creation
        // times created + i keep the reps in order, and the order field counts from 1.
        val repJson = reps.mapIndexed { i, repId ->
            """{"id": "$repId", "distance": 0.5, "duration": 1.0, "velocity": ${0.9 - i * 0.1}, "velocitymin": 0.1, "velocityMov": 0.8,
                "eccDistance": 0.5, "eccDuration": 1.0, "velocityPeak": 1.2, "created": ${created + i}, "eccRest": 0.0,
                "eccVelocity": 0.4, "eccVelocityPeak": 0.6, "contactTime": 0.0, "eccPowerPeakFactor": 0.0, "eccRfdPeakFactor": 0.0,
                "power": 300.0, "order": ${i + 1}, "isValid": true, "deleted": false, "data": "$data", "workoutSet": {"id": "$set"}}"""
        }
        // One upsert sends summary, session, set and reps linked by id: the session points to the
        // summary, the set to the session, and each rep to the set.
        val reply = server.call(
            "POST", "/v2/sync/data", """{"upsert": {
                "workoutSummaries": [{"id": "$summaryId", "value": 100.0, "trend": 0.0, "deleted": false,
                    "exercise": {"id": "${exercise.serverId}"}, "user": {"id": "$userId"}}],
                "workoutSessions": [{"id": "$id", "value": 100.0, "valueUser": 0.0, "trend": 0.0, "order": 1,
                    "state": ${SessionState.Completed.value}, "deleted": false, "created": $created,
                    "workoutSummary": {"id": "$summaryId"}}],
                "workoutSets": [{"id": "$set", "load": 40.0, "order": 1, "state": ${SetState.Completed.value}, "workingSet": true,
                    "deleted": false, "created": $created, "workoutSession": {"id": "$id"}, "trackingSource": 0}],
                "workoutReps": [${repJson.joinToString(",")}]
            }, "delete": {}}""", token
        )
        // check throws IllegalStateException with the reply body as its message, so a rejected
        // upsert stops the test at this point.
        check(reply.status == 200) { reply.body.toString() }
        // Pulls the posted data into the local store, so the view models find the session without
        // any call of their own.
        services.dataSyncService().sync(0)
    }

    /**
     * The group service is built by hand from the same services, and each call returns a new view
     * model registered for close().
     */
    fun historyViewModel(): HistoryViewModel {
        val groupService = GroupService_Factory.newInstance(
            services.boxStore, DatabaseModule_ProvidesResponseHandlerFactory.create { context }.get(), services.dataStoreManager,
            services.serverApiService(), ServerApiModule_ProvidesGroupDTOMapperFactory.providesGroupDTOMapper(ServerApiModule()),
            services.accountService()
        )
        return HistoryViewModel_Factory.newInstance(
            AppState(), services.dataStoreManager, context, services.workoutSessionService(), services.userService(),
            services.workoutService(), services.workoutSessionRepService(), services.workoutSessionSetService(), groupService
        ).also { models += it }
    }

    /** The top bar state the detail screen sets up (its back arrow). */
    val detailAppState = AppState()

    /**
     * The detail view model shares detailAppState, so tests can read the top bar's back action
     * from it.
     */
    fun historyDetailViewModel(): HistoryDetailViewModel = HistoryDetailViewModel_Factory.newInstance(
        detailAppState, services.dataStoreManager, context, services.accountService(), services.workoutSessionService(),
        services.workoutSessionRepService()
    ).also { models += it }

    private val models = mutableListOf<ViewModel>()

    /**
     * The ComposeNavigator has to be registered before the graph is built, because the composable
     * destinations are created through it. The destination contents are empty because only the
     * routes are used.
     */
    fun navController() = NavHostController(context).apply {
        navigatorProvider.addNavigator(ComposeNavigator())
        graph = createGraph(startDestination = HistoryScreens.History.route) {
            composable(HistoryScreens.History.route) {}
            composable(HistoryScreens.HistoryDetail.route + "/{id}") {}
        }
        // HistoryModule labels the detail destination when it composes; the detail's top bar checks it.
        graph.findNode(HistoryScreens.HistoryDetail.route + "/{id}")!!.label = HistoryScreens.HistoryDetail.route
    }

    /** A hidden sheet and a scope for the sheet calls; the sheet has no layout, so its moves may fail. */
    val sheetState = ModalBottomSheetState(ModalBottomSheetValue.Hidden, Density(1f), isSkipHalfExpanded = true)
    /**
     * SupervisorJob keeps one failed sheet call from cancelling the scope, and the empty handler
     * swallows those failures.
     */
    val sheetScope = CoroutineScope(Dispatchers.Main + SupervisorJob() + CoroutineExceptionHandler { _, _ -> })

    /** Runs the main looper until [condition] holds. */
    fun awaitUntil(timeoutMillis: Long = 20_000, condition: () -> Boolean) {
        // The deadline uses wall-clock time, and the condition is checked before each pass, so a
        // condition that already holds returns at once.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) fail("condition not met within $timeoutMillis ms")
            // The short sleep gives work on other threads, such as the server and background
            // dispatchers, time to finish between looper passes.
            Thread.sleep(10)
        }
    }

    /**
     * Ends the view models' jobs and stops the server but leaves the store open: after these observers
     * ObjectBox can block for good in BoxStore.close (each test class runs in its own JVM).
     */
    fun close() {
        // The scopes are cancelled first, then the looper is idled so their cancellation runs
        // before the server goes away.
        models.forEach { it.viewModelScope.cancel() }
        sheetScope.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        // Clearing the property keeps this server's address from outliving the fixture in the JVM.
        System.clearProperty(ServerAPI.SERVER_ADDRESS_PROPERTY)
        server.stop()
    }
}
