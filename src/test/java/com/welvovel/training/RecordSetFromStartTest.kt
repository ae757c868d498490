package com.welvovel.training

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Recording a set of five reps played by the simulated sensor, one of them invalidated, the set finishing by itself,
 * the set planner's advice for the next set, the session's analysis, then finishing the workout and seeing the session
 * in History, from MainActivity's start.
 */
class RecordSetFromStartTest : SensorStartFixture() {
    @Test
    fun fiveRepsFromTheSensorShowInTheSetThePlannerAdvisesTheNextLoadAndTheSessionIsInHistory() {
        // The reps start 5 s later than recorded, after the 1RM has been typed in.
        startBackSquatWithFiveReps(5000)

        awaitUntil { nodes().any { it.text()?.startsWith("5 reps") == true } }
        // Each rep shows its mean velocity.
        assertEquals(listOf("0.64", "0.62", "0.59", "0.55", "0.51"), nodes().mapNotNull { it.text() }.filter { it.matches(Regex("0\\.\\d\\d")) })

        // The last rep is invalidated while the set runs; the sheet hides once the session is saved.
        click("0.51")
        click("Invalidate rep")
        awaitUntil { nodes().first { it.text() == "Invalidate rep" }.boundsInRoot.height == 0f }

        // With no rep for the idle time (20 s) the set finishes by itself; the set planner (the native coach) then
        // lays out the sets up to the scheme's three at 85 kg and advises the next set's load.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(21))
        val plan = listOf("1. 40 kg", "2. 40 kg", "3. 55 kg", "4. 70 kg", "5. 85 kg")
        awaitUntil { nodes().mapNotNull { it.text() }.filter { it.matches(Regex("\\d\\. .*kg")) }.take(5) == plan }
        click("Use advice")
        awaitUntil { nodes().any { it.text() == "55 kg" } }
        // The session's analysis: its Performance tab shows the set's mean velocity of the four valid reps.
        click("Analysis")
        awaitUntil { nodes().any { it.text()?.startsWith("Avg. velocity") == true } }
        assertTrue(nodes().first { it.text()?.startsWith("Avg. velocity") == true }.text()!!.contains("40kg0.60"))
        // Its Technique tab lists the set's reps with their velocities; back to Recording with the top bar's left icon.
        click("Technique")
        awaitUntil { nodes().any { it.text() == "10.64 m/s" } }
        // The last rep's velocity curve: the mean velocity of its samples in the recording (and of the midpoints added).
        awaitUntil { nodes().mapNotNull { it.text() }.let { it.drop(it.indexOf("Velocity curve") + 1).take(2) } == listOf("0.52", "m/s") }
        // The set card's options offer to delete the set; the menu closes again on its button.
        click(description = "Options")
        awaitUntil { clickables().any { it.text() == "Delete set" } }
        click(description = "Options")
        awaitUntil { nodes().none { it.text() == "Delete set" } }
        navigateUp()
        awaitUntil { nodes().none { it.text() == "Technique" } }
        // Back to Training with the top bar's left icon; the workout is finished though its plan is not done.
        navigateUp()
        click("Finish")
        awaitUntil { nodes().any { it.text() == "Finish workout" } }
        // The alert's window comes first among the screen's nodes.
        click("Finish")
        val account = server.store.accountByEmail(email)!!.id
        awaitUntil { synchronized(server.store) { server.store.live("workoutReps", account).size } == 5 }
        assertEquals(1, synchronized(server.store) { server.store.live("workoutSessions", account).size })
        val onServer = synchronized(server.store) { server.store.live("workoutReps", account).map { it.json } }.sortedBy { it["order"].asInt }
        assertEquals(listOf(1, 2, 3, 4, 5), onServer.map { it["order"].asInt })
        assertEquals(listOf(true, true, true, true, false), onServer.map { it["isValid"].asBoolean })

        // History lists the session; its performance shows the set's mean velocity of the four valid reps.
        click(description = "Navigation to History")
        clickStartingWith("Back Squat")
        click("Performance")
        awaitUntil { nodes().any { it.text()?.startsWith("Avg. velocity") == true } }
        assertTrue(nodes().first { it.text()?.startsWith("Avg. velocity") == true }.text()!!.contains("40kg0.60"))
    }
}
