package com.welvovel.features.common.views.schedule

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonParser
import com.welvovel.StartFixture
import com.welvovel.database.entities.WorkoutState
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A weekly event repeated three times, scheduled in Management's schedule with a workout made for it and an athlete,
 * is listed and stored on the server; an event scheduled from an existing template leaves the template as it was and
 * each of its dates holds the template's item once, run from MainActivity's start.
 */
class ScheduleEventTest : StartFixture() {
    @Test
    fun aWeeklyEventAndOneFromATemplateAreListedAndStoredOnTheServer() {
        logIn()
        awaitFirstSync()
        val token = server.login(email, "secret")
        seedAthletes(token, "Anna")
        val account = server.store.accountByEmail(email)!!
        val deadlift = server.store.live("exercises", account.id).first { it.json["key"]?.asString == "deadlift" }.id
        val template = UUID.randomUUID().toString()
        send("POST", "/v2/sync/data", """{"upsert": {"workouts": [{"id": "$template", "name": "Hinge Block", "created": 1700000000000,
            "owner": {"id": "${account.ownerId}"}}], "workoutItems": [{"id": "${UUID.randomUUID()}", "goal": "strength", "order": 1,
            "exercise": {"id": "$deadlift"}, "workout": {"id": "$template"}}]}, "delete": {}}""", token)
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

        // Scheduled from the existing template, every two weeks twice.
        clickTopBarAction()
        click("Select workout")
        awaitUntil { clickables().any { it.text()?.startsWith("Hinge Block") == true && it.boundsInRoot.width > 0f } }
        repeat(3) { frames() }
        clickables().first { it.text()?.startsWith("Hinge Block") == true && it.boundsInRoot.width > 0f }.tap()
        visible("Choose athletes").tap()
        visible("AnAnna").click()
        clickTopBarAction()
        visible("Frequency").click()
        visible("Every 2 weeks").click()
        visible("End repeat after").click()
        visible("2 times").click()
        clickTopBarAction()
        awaitUntil { model.appState?.getTitle() == "Schedule" && clickables().any { it.text()?.contains("Hinge BlockAn") == true } }
        // Each of its three dates lists the template's item once: the schedule searched for it, scrolled through.
        type(fields().first { it.text() == "Search ..." }, "Hinge")
        awaitUntil { nodes().none { it.text()?.contains("LegsAn") == true } }
        val cards = mutableSetOf<String>()
        repeat(3) {
            val shown = nodes().filter { it.text()?.contains("Hinge BlockAn") == true }
            cards += shown.map { it.text()!! }
            generateSequence(shown.last()) { it.parent }.first { it.config.contains(SemanticsActions.ScrollBy) }
                .config[SemanticsActions.ScrollBy].action!!.invoke(0f, 300f)
            frames()
        }
        assertEquals(3, cards.size)
        assertTrue(cards.all { it.split("Deadlift").size == 2 })
        // The template stays, listed and counted with its item, here and on the server, where each date has its own copy of the item.
        click(description = "Navigation to Management")
        click("Workouts1")
        awaitUntil { model.appState?.getTitle() == "Workouts" && nodes().any { it.text() == "Hinge Block1DeadliftBarbellStrength" } }
        val hinge = server.store.live("workouts", account.id).map { it.json }.filter { it["name"].asString == "Hinge Block" }
        assertEquals(listOf(template), hinge.filter { it["state"].asInt == WorkoutState.Template.value }.map { it["id"].asString })
        assertEquals(3, hinge.count { it["state"].asInt == WorkoutState.Scheduled.value })
        val items = server.store.live("workoutItems", account.id).map { it.json }
        assertTrue(hinge.all { w ->
            items.filter { it.getAsJsonObject("workout")["id"].asString == w["id"].asString }.map { it.getAsJsonObject("exercise")["id"].asString } == listOf(deadlift)
        })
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
