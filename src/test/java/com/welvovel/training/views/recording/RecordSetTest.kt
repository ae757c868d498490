/*
 * Builds a RecordingViewModel by hand over TestServices and a real SensorService whose simulated
 * sensor plays the five-strength-reps recording, against a strength session stored in the box
 * store. The test scans, waits for Connected, launches initRecording on a main-dispatcher scope,
 * then calls setupSensor. It steps a simulated clock until five reps reach the active set. After
 * finishSet, the stored session must hold one Completed set of five reps and an Active set with a
 * load above zero. tearDown clears the simulated sensors and closes the services.
 */
package com.welvovel.training.views.recording

import android.app.Application
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.ui.unit.Density
import androidx.navigation.NavController
import com.example.app_state.AppState
import com.example.core.serverapi.ServerApiModule
import com.example.core.serverapi.ServerApiModule_ProvidesGroupDTOMapperFactory
import com.welie.blessed.SimulatedSensors
import com.welvovel.core.coach.CoachModule
import com.welvovel.core.sensor.SensorModule
import com.welvovel.core.sensor.SensorModule_ProvidesSensorServiceFactory
import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welvovel.database.DatabaseModule_ProvidesResponseHandlerFactory
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.SessionState
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.domain.services.GroupService_Factory
import com.welvovel.features.common.domain.services.TestServices
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@OptIn(ExperimentalMaterialApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordSetTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val services = TestServices(context)

    @After
    fun tearDown() {
        SimulatedSensors.clear()
        services.close()
    }

    @Test
    fun fiveRepsFromTheSimulatedSensorMakeTheSetFinishedByHandAndThePlannerGivesTheNextOne() {
        // The recording is read from the classpath beside SimulatedSensors; a missing resource
        // fails here on !!.
        val recording = SimulatedSensors::class.java.getResource("five-strength-reps.csv")!!.readText()
        SimulatedSensors.add("VMP", "C4:7F:51:00:00:04", firmware = "107", hardware = "600", recording = recording)
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()
        // The session is stored before the view model exists, so the ids passed to initRecording
        // and setupSensor are already set.
        val session = strengthSession()

        val sensorService = SensorModule_ProvidesSensorServiceFactory.create(SensorModule()) { context }.get()
        val viewModel = RecordingViewModel_Factory.newInstance(
            AppState(), services.dataStoreManager, context, services.workoutItemService(), services.workoutSessionService(),
            CoachModule(), services.workoutSessionSetService(), services.workoutSessionRepService(), sensorService,
            services.userService(), services.accountService(), GroupService_Factory.newInstance(
                services.boxStore, DatabaseModule_ProvidesResponseHandlerFactory.create { context }.get(), services.dataStoreManager,
                services.serverApiService(), ServerApiModule_ProvidesGroupDTOMapperFactory.providesGroupDTOMapper(ServerApiModule()),
                services.accountService()
            )
        )
        // The scan is started directly on the service; await then polls for the first sensor to
        // reach Connected.
        sensorService.startScan()
        val sensor = await { sensorService.getFirstSensor()?.takeIf { it.sensorState.value == SensorState.Connected } }

        // What the recording route does: init for the workout item, then the sensor is set up for its session.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, _ -> })
        val sheetState = ModalBottomSheetState(ModalBottomSheetValue.Hidden, Density(1f))
        // initRecording runs inside a coroutine of the scope, and the test waits on viewModel.init
        // instead of joining the job.
        scope.launch {
            viewModel.initRecording(NavController(context), DeviceType.AndroidPhone, session.workoutItem.targetId, false, sheetState, scope)
        }
        await { viewModel.init.takeIf { it } }
        // Called only once init is true, with the stored session whose single Active set at load
        // 40 receives the reps.
        viewModel.setupSensor(sensor, session)

        // The size check keeps polling through partial lists until exactly five reps are present.
        val reps = await { viewModel.repsOfActiveSetInTraining.takeIf { it.size == 5 } }
        assertEquals(listOf(1, 2, 3, 4, 5), reps.map { it.order })
        assertTrue(reps.all { it.velocity > 0.3 })

        // The set is finished by hand, as the Finish set button does, long before the idle time; the planner
        // puts the next set up.
        viewModel.finishSet()
        // The session is read back from the box store, so the checks see what finishSet stored.
        val sets = services.boxStore.boxFor(WorkoutSession::class.java).get(session.id).sets
        // first throws when no set has the state, so each assert also proves that such a set
        // exists.
        assertEquals(5, sets.first { it.state == SetState.Completed.value }.reps.size)
        assertTrue(sets.first { it.state == SetState.Active.value }.load > 0.0)
    }

    // A strength squat session of one athlete with a 1RM of 100 and its Active set at 40.
    private fun strengthSession(): WorkoutSession = runBlocking {
        val store = services.boxStore
        val account = Account(name = "Club").also { store.boxFor(Account::class.java).put(it) }
        // The club account becomes the local account, and the unit system is set to metric.
        services.dataStoreManager.setLocalAccountId(account.id)
        services.dataStoreManager.setMetricUnitSystem(true)
        val exercise = Exercise(key = "squat", name = "Squat")
        exercise.category.target = ExerciseCategory(key = "strength", type = "strength")
        exercise.tags.add(ExerciseTag(key = "equipmentBarbell", groupKey = "equipment"))
        // The item is put with the session in its sessions; the session's links, summary and set
        // are filled afterwards and stored by the put at the end.
        val item = WorkoutItem(goal = "strength", order = 1)
        item.exercise.target = exercise
        // value 100.0 is the 1RM; the summary carries the same 100.
        val session = WorkoutSession(value = 100.0, state = SessionState.Active.value, order = 1)
        item.sessions.add(session)
        store.boxFor(WorkoutItem::class.java).put(item)
        session.workoutItem.target = item
        session.workoutSummary.target = WorkoutSummary(value = 100.0).also {
            it.exercise.target = exercise
            it.user.target = User(name = "Athlete")
        }
        // The only set before recording: order 1, Active, load 40.
        session.sets.add(WorkoutSessionSet(load = 40.0, order = 1, state = SetState.Active.value))
        store.boxFor(WorkoutSession::class.java).put(session)
        session
    }

    /**
     * Moves the clock in steps of 20 ms and runs the main looper's due tasks, at most 300 a step: the
     * rep timer posts itself again with no delay, so the looper is never idle while it runs.
     */
    private fun <T : Any> await(value: () -> T?): T {
        val looper = shadowOf(Looper.getMainLooper())
        // 3000 rounds of 20 ms give 60 s of simulated clock before giving up.
        repeat(3000) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20))
            var tasks = 0
            // The cap of 300 tasks per round stops the inner loop while tasks keep being posted;
            // the clock moves only through advanceBy.
            while (!looper.isIdle && tasks++ < 300) looper.runOneTask()
            value()?.let { return it }
            // Two ms of real sleep let the simulated sensor's other threads post their work.
            Thread.sleep(2)
        }
        // Thrown when value stayed null for all 3000 rounds.
        throw AssertionError("timed out")
    }
}
