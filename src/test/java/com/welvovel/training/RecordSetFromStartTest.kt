package com.welvovel.training

import com.welie.blessed.SimulatedSensors
import org.junit.Assert.assertEquals
import org.junit.Test

/** Recording a set of five reps played by the simulated sensor, then finishing the workout, from MainActivity's start. */
class RecordSetFromStartTest : SensorStartFixture() {
    @Test
    fun fiveRepsFromTheSensorShowInTheSetAndReachTheServer() {
        // The reps start 5 s later than recorded, after the 1RM has been typed in.
        val reps = SimulatedSensors::class.java.getResource("five-strength-reps.csv")!!.readText().lines().joinToString("\n") { line ->
            line.substringBefore(',').toLongOrNull()?.takeIf { !line.contains("AWAIT_MODE") }?.let { "${it + 5000}," + line.substringAfter(',') } ?: line
        }
        connectFromTheSensorSheet(reps)
        click(description = "Close sheet")
        // The workout gets its exercise on the workout's screen and is saved with the top bar's right icon.
        clickStartingWith("Add training")
        clickStartingWith("Add first exercise")
        awaitUntil { nodes().none { it.text()?.startsWith("Add first exercise") == true } }
        tap("Back Squat")
        awaitUntil { model.appState?.getTitle() == "Workout" }
        clickables().first { it.text() == null && it.boundsInRoot.top < 56f && it.boundsInRoot.left > 160f }.click()
        // Starting the exercise sets the sensor's mode. The exercise opens once the sensor is known to support it,
        // which the tap starts to check: if that answer came too late, the user taps again.
        clickStartingWith("1Back Squat")
        repeat(150) { if (model.appState?.getTitle() != "Recording") { step(); Thread.sleep(20) } }
        if (model.appState?.getTitle() != "Recording") clickStartingWith("1Back Squat")
        // The 1RM keypad opens once the Training screen has gone.
        awaitUntil { clickables().any { it.text() == "OK" } && nodes().none { it.text() == "New Workout" } }
        listOf("1", "0", "0", "OK").forEach { click(it) }

        awaitUntil { nodes().any { it.text()?.startsWith("5 reps") == true } }
        // Each rep shows its mean velocity.
        assertEquals(listOf("0.64", "0.62", "0.59", "0.55", "0.51"), nodes().mapNotNull { it.text() }.filter { it.matches(Regex("0\\.\\d\\d")) })

        click("Finish set")
        // Back to Training with the top bar's left icon; the workout is finished though its plan is not done.
        clickables().first { it.text() == null && it.boundsInRoot.top < 56f && it.boundsInRoot.left < 56f }.click()
        click("Finish")
        awaitUntil { nodes().any { it.text() == "Finish workout" } }
        // The alert's window comes first among the screen's nodes.
        click("Finish")
        val account = server.store.accountByEmail(email)!!.id
        awaitUntil { synchronized(server.store) { server.store.live("workoutReps", account).size } == 5 }
        assertEquals(1, synchronized(server.store) { server.store.live("workoutSessions", account).size })
    }
}
