package com.welvovel.training.views.recording

import com.welvovel.training.SensorStartFixture
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import kotlin.math.abs

/**
 * The recording screen's controls from MainActivity's start, in a training of two athletes with the simulated
 * sensor: the speech metric and mute, switching athletes, the pause timer and rejected first reps.
 */
class RecordingControlsFromStartTest : SensorStartFixture() {
    private fun velocities() = nodes().mapNotNull { it.text() }.filter { it.matches(Regex("0\\.\\d\\d")) }

    /** Waits for each of the set's [count] reps in turn: they come 2.5 s apart, longer than one wait's clock. */
    private fun awaitReps(count: Int) = (1..count).forEach { n -> awaitUntil { nodes().any { it.text()?.startsWith("$n reps") == true } } }

    @Test
    fun speechAthletesPauseTimerAndRejectedFirstRep() {
        // Each training mode the app sets plays the recording's next part. The start sets it twice (the sensor's setup
        // and its support check): Anna's reps come 10 s after that; switching to Ben sets it again, his reps 5 s later.
        startBackSquat("0,AWAIT_MODE\n" + fiveReps(10000) + "\n" + fiveReps(5000),
            loggedIn = {
                awaitFirstSync()
                seedAthletes(server.login(email, "secret"), "Anna", "Ben")
                val seeded = System.currentTimeMillis()
                restart()
                awaitSync(seeded)
            },
            beforeStart = {
                clickStartingWith("Add athletes")
                click("AnAnna")
                click("BeBen")
                clickTopBarAction()
            })

        // The speech metric picked on the screen speaks each of Anna's reps.
        click("Text to speech")
        clickStartingWith("Avg. velocity")
        awaitReps(5)
        val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        assertEquals(listOf("0.64", "0.62", "0.59", "0.55", "0.51"), speech.spokenTextList)

        // The pause timer counts once the set is finished.
        click("Finish set")
        awaitUntil { nodes().any { it.text()?.endsWith("Pause 0:2") == true } }

        // Muted and with the first rep rejected (on the menu's icon, after the speech button in its row), Ben's set
        // holds the other four reps and none is spoken.
        click("Disable text to speech.")
        val row = nodes().first { it.text() == "Text to speech" }.positionInRoot.y
        clickables().first { it.text() == null && abs(it.positionInRoot.y - row) < 24f }.click()
        click("Reject no first reps")
        click("Reject first rep")
        click("Ben")
        awaitUntil { clickables().any { it.text() == "OK" } }
        listOf("1", "0", "0", "OK").forEach { click(it) }
        awaitReps(4)
        assertEquals(listOf("0.62", "0.59", "0.55", "0.51"), velocities())
        assertEquals(5, speech.spokenTextList.size)
        click("Finish set")

        // Back to Anna: her set holds her five reps.
        click("Anna")
        awaitUntil { velocities() == listOf("0.64", "0.62", "0.59", "0.55", "0.51") }
    }
}
