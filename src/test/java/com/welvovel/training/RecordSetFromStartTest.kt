package com.welvovel.training

import com.welie.blessed.SimulatedSensors
import org.junit.Assert.assertEquals
import org.junit.Test

/** Recording a set of five reps played by the simulated sensor, from MainActivity's start. */
class RecordSetFromStartTest : SensorStartFixture() {
    @Test
    fun fiveRepsFromTheSensorShowInTheSet() {
        connectFromTheSensorSheet(SimulatedSensors::class.java.getResource("five-strength-reps.csv")!!.readText())
        click(description = "Close sheet")
        // The workout gets its exercise on the workout's screen, saved with the top bar's action.
        click(prefix = "Add training")
        click(prefix = "Add first exercise")
        // The workout's screen has gone once the transition to the exercises ended.
        awaitUntil { nodes().none { it.text()?.startsWith("Add first exercise") == true } }
        tap("Back Squat")
        awaitUntil { model.appState?.getTitle() == "Workout" }
        clickables().first { it.text() == null && it.boundsInRoot.top < 56f && it.boundsInRoot.left > 160f }.click()
        // Starting the exercise sets the sensor's mode, and the sensor plays its reps.
        click(prefix = "1Back Squat")
        awaitUntil { model.appState?.getTitle() == "Recording" }
        listOf("1", "0", "0", "OK").forEach { click(it) }

        awaitUntil { nodes().any { it.text()?.startsWith("5 reps") == true } }
        // Each rep shows its mean velocity.
        assertEquals(listOf("0.64", "0.62", "0.59", "0.55", "0.51"), nodes().mapNotNull { it.text() }.filter { it.matches(Regex("0\\.\\d\\d")) })
    }
}
