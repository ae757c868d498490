/*
 * Drives the sensor service, as the Dagger module builds it, against simulated BLE sensors. Each
 * test registers a sensor with a recording, starts a scan and polls the sensor's state flows until
 * it reaches the expected state. The main looper runs only when await advances it, so every wait
 * goes through await, which moves Robolectric's clock in 20 ms steps while the app's coroutines
 * progress. Sensors live in a shared registry that is cleared after each test.
 */
package com.welvovel.core.sensor

import android.app.Application
import android.os.Looper
import com.welie.blessed.ConnectionState
import com.welie.blessed.SimulatedSensors
import com.welvovel.core.sensor.model.Mode
import com.welvovel.core.sensor.model.Repetition
import com.welvovel.core.sensor.model.SensorEvent
import com.welvovel.core.sensor.model.sensorDto.SensorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SensorServiceTest {
    // Built as the Dagger component builds it: through the module's factory.
    private val service = SensorModule_ProvidesSensorServiceFactory
        .create(SensorModule()) { RuntimeEnvironment.getApplication() }.get()

    /**
     * Clearing stops a sensor added by one test from being the one getFirstSensor finds in the
     * next.
     */
    @After
    fun removeSensors() = SimulatedSensors.clear()

    @Test
    fun connectsTheVmpReadsItAndReceivesTheFirstRecordedRep() {
        // The recording is a resource beside SimulatedSensors. The firmware string given here is
        // what firmwareNumber later reads back as 107.
        val recording = SimulatedSensors::class.java.getResource("five-strength-reps.csv")!!.readText()
        SimulatedSensors.add("VMP", "C4:7F:51:00:00:01", firmware = "107", hardware = "600", recording = recording)

        service.startScan()
        val sensor = await { service.getFirstSensor()?.takeIf { it.sensorState.value == SensorState.Connected } }
        assertEquals(SensorDeviceName.VMP, sensor.deviceName)
        assertEquals(ConnectionState.CONNECTED, sensor.connectionState)
        assertEquals(80, await { sensor.batteryChargeStatus.value })
        // -1 marks a firmware number not yet read, so it is mapped to null to keep await polling.
        assertEquals(107, await { sensor.firmwareNumber.value.takeIf { it != -1 } })

        // The recording starts its reps once the app sets the sensor up for an exercise.
        val rep = AtomicReference<Repetition>()
        // The collector starts before the exercise setting is written, so it is already waiting
        // when the recording's reps arrive. The AtomicReference hands its rep to the polling
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            rep.set(sensor.sensorRepState.filterNotNull().first { it.sensorEvent == SensorEvent.VALID_CONCENTRIC_PHASE }.repetition)
        }
        sensor.writeExerciseSetting(Mode.Strength)
        val repetition = await { rep.get() }
        assertEquals(0.64f, repetition.velocity!!, 0.0005f)
        assertEquals(1.005f, repetition.velocityMax!!, 0.0005f)
        // The samples of the concentric phase, after those of the eccentric one were dropped.
        assertEquals(17, repetition.datapoints.size)
    }

    @Test
    fun aSensorThatNeedsCalibrationIsConnectedAfterSixSides() {
        val sides = listOf(1 to 1, 1 to 2, 2 to 1, 2 to 2, 4 to 1, 4 to 2)
        // Each side becomes one timed line at 500·(i+1): i = 0 gives "500,CALIBRATION,1,1" and i =
        // 5 gives "3000,CALIBRATION,4,2". The movement start follows at 3500.
        val recording = sides.mapIndexed { i, (side, normal) -> "${500 * (i + 1)},CALIBRATION,$side,$normal" } +
            "3500,MOVEMENT_START"
        SimulatedSensors.add(
            "VMP", "C4:7F:51:00:00:02", firmware = "107", hardware = "600",
            recording = recording.joinToString("\n"), needsCalibration = true
        )

        service.startScan()
        // The sensor must first be seen calibrating. The next wait passes only once the
        // recording's six sides have moved it on to connected.
        val sensor = await { service.getFirstSensor()?.takeIf { it.sensorState.value == SensorState.Calibrating } }
        await { sensor.takeIf { it.sensorState.value == SensorState.Connected } }
    }

    /** Runs the main looper in steps of 20 ms until [value] is not null; the app's coroutines run meanwhile. */
    private fun <T : Any> await(value: () -> T?): T {
        // At most 1500 steps, which is 30 s of looper time. The 5 ms real sleep lets the IO
        // threads run between steps.
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }
}
