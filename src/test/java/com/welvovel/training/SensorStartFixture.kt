package com.welvovel.training

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import com.welie.blessed.SimulatedSensors
import com.welvovel.StartFixture
import com.welvovel.core.sensor.SensorService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The Training screen's jobs with the simulated sensor: Bluetooth is on and its permissions are granted, as on
 * a phone where the user allowed them once.
 */
abstract class SensorStartFixture : StartFixture() {
    init {
        val application = RuntimeEnvironment.getApplication()
        (application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.enable()
        shadowOf(application).grantPermissions(*SensorService.getRequiredPermissions(application).toTypedArray())
    }

    /**
     * Logs in (then runs [loggedIn]), creates a workout on the fly and taps its sensor tile, which opens the sheet and connects [sensor]; a
     * sensor that [needsCalibration] is left in its calibration.
     */
    protected fun connectFromTheSensorSheet(sensor: String, needsCalibration: Boolean = false, loggedIn: () -> Unit = {}) {
        SimulatedSensors.add("VMP", "C4:7F:51:00:00:05", firmware = "107", hardware = "600", recording = sensor, needsCalibration = needsCalibration)
        logIn()
        loggedIn()
        clickStartingWith("Create a workout")
        awaitUntil { nodes().any { it.text() == "New Workout" } }
        // The sensor tile: the card's first icon, left of the edit and menu icons above the workout's name.
        val name = nodes().first { it.text() == "New Workout" }.boundsInRoot
        clickables().filter { it.text() == null && it.boundsInRoot.top in 56f..name.top }.minBy { it.boundsInRoot.left }.click()
        awaitUntil { nodes().any { it.text() == if (needsCalibration) "Calibration" else "Disconnect" } }
    }

    /**
     * Taps the first clickable whose text starts with [prefix] as a finger does: where a row carries two click
     * handlers (the list item's own and its layout's), the tap reaches the inner one; the semantics' click action
     * runs the outer one.
     */
    protected fun tap(prefix: String) {
        awaitUntil { clickables().any { it.text()?.startsWith(prefix) == true } }
        val node = clickables().first { it.text()?.startsWith(prefix) == true }
        Thread.sleep(1000)
        val view = controller.get().window.decorView
        val (x, y) = node.boundsInWindow.center.let { it.x to it.y }
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        step()
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        frames()
    }

    /** The recording of five strength reps, played [delayMillis] later than recorded once the app sets the next mode. */
    protected fun fiveReps(delayMillis: Long) =
        SimulatedSensors::class.java.getResource("five-strength-reps.csv")!!.readText().lines().joinToString("\n") { line ->
            line.substringBefore(',').toLongOrNull()?.takeIf { !line.contains("AWAIT_MODE") }?.let { "${it + delayMillis}," + line.substringAfter(',') } ?: line
        }

    /**
     * Connects the simulated sensor playing five strength reps [delayMillis] later than recorded, adds Back Squat with
     * the strength goal to a new workout, starts it and types a 1RM of 100 kg on the keypad.
     */
    protected fun startBackSquatWithFiveReps(delayMillis: Long) = startBackSquat(fiveReps(delayMillis))

    /** As [startBackSquatWithFiveReps] with the sensor playing [recording]; [loggedIn] runs once logged in, [beforeStart] before the start. */
    protected fun startBackSquat(recording: String, loggedIn: () -> Unit = {}, beforeStart: () -> Unit = {}) {
        connectFromTheSensorSheet(recording, loggedIn = loggedIn)
        click(description = "Close sheet")
        // The workout gets its exercise on the workout's screen and is saved with the top bar's right icon.
        clickStartingWith("Add training")
        clickStartingWith("Add first exercise")
        awaitUntil { nodes().none { it.text()?.startsWith("Add first exercise") == true } }
        tap("Back Squat")
        // The strength goal gives the exercise its scheme: three working sets at 85 % of the 1RM, 2 reps in reserve.
        awaitUntil { model.appState?.getTitle() == "Workout" && nodes().any { it.text() == "Specify a goal" && it.boundsInRoot.width > 0f } }
        click("Specify a goal")
        click("Strength")
        awaitUntil { nodes().any { it.text() == "85%" } }
        clickables().first { it.text() == null && it.boundsInRoot.top < 56f && it.boundsInRoot.left > 160f }.click()
        beforeStart()
        // Starting the exercise sets the sensor's mode; the connected sensor supports it, so the first tap opens it.
        clickStartingWith("1Back Squat")
        awaitUntil { model.appState?.getTitle() == "Recording" }
        // The 1RM keypad opens once the Training screen has gone.
        awaitUntil { clickables().any { it.text() == "OK" } && nodes().none { it.text() == "New Workout" } }
        listOf("1", "0", "0", "OK").forEach { click(it) }
    }
}
