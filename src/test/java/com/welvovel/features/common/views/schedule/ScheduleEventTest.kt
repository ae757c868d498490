package com.welvovel.features.common.views.schedule

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonParser
import com.welvovel.StartFixture
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A weekly event repeated three times, scheduled in Management's schedule with a workout made for it and an athlete,
 * is listed and stored on the server, run from MainActivity's start.
 */
class ScheduleEventTest : StartFixture() {
    @Test
    fun aWeeklyEventRepeatedThreeTimesIsListedAndStoredOnTheServer() {
        logIn()
        awaitFirstSync()
        val token = server.login(email, "secret")
        seedAthletes(token, "Anna")
        // Only a paid owner schedules.
        makePaid()
        val seeded = System.currentTimeMillis()
        restart()
        awaitSync(seeded)

        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Schedule0" } }
        click("Schedule0")
        awaitUntil { model.appState?.getTitle() == "Schedule" }
        clickTopBarAction()
        click("Create workout for this event")
        awaitUntil { fields().any { it.text() == "Name" } }
        type(fields().first { it.text() == "Name" }, "Legs")
        visible("Add first exercise").click()
        awaitUntil { fields().any { it.text() == "Search ..." } }
        type(fields().first { it.text() == "Search ..." }, "Back Squat")
        val row = { clickables().firstOrNull { it.text()?.startsWith("Back Squat") == true && it.boundsInRoot.width > 0f && it.config.getOrNull(SemanticsActions.SetText) == null } }
        awaitUntil { row() != null }
        repeat(3) { frames() }
        row()!!.tap()
        visible("Specify a goal").click()
        click("Strength")
        clickTopBarAction()
        visible("Choose athletes").tap()
        visible("AnAnna").click()
        clickTopBarAction()
        visible("Frequency").click()
        visible("Every week").click()
        visible("End repeat after").click()
        visible("3 times").click()
        clickTopBarAction()
        // Back on the schedule, which lists the event's dates with Anna.
        awaitUntil { model.appState?.getTitle() == "Schedule" && clickables().any { it.text()?.contains("LegsAn") == true } }

        val data = JsonParser.parseString(server.call("GET", "/v2/sync/data?lastUpdate=0", token = token).body).asJsonObject
        val legs = data.getAsJsonArray("workouts").map { it.asJsonObject }.filter { it.get("name").asString == "Legs" }
        assertEquals(4, legs.size)
        val dates = legs.map { it.get("scheduledDate").asLong }.sorted()
        assertEquals((0L..3L).map { dates[0] + it * 7 * 24 * 3600 * 1000 }, dates)
    }

    /** Waits for the clickable whose text starts with [text], scrolling its list until it is on the small screen. */
    private fun visible(text: String): SemanticsNode {
        val matches = { clickables().filter { it.text()?.startsWith(text) == true } }
        awaitUntil {
            matches().any { it.boundsInRoot.width > 0f } || false.also {
                // The list scrolls as a finger moves it, and its animation runs out before the next look.
                generateSequence(matches().firstOrNull()) { it.parent }.firstOrNull { it.config.contains(SemanticsActions.ScrollBy) }?.let {
                    it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 200f)
                    frames()
                }
            }
        }
        return matches().first { it.boundsInRoot.width > 0f }
    }
}
