package com.welvovel.features.common.views.workout

import com.google.gson.JsonParser
import com.welvovel.StartFixture
import org.junit.Assert.assertEquals
import org.junit.Test

/** A workout template created in Management's workouts is listed and stored on the server, run from MainActivity's start. */
class TemplateCreationTest : StartFixture() {
    @Test
    fun aTemplateWithAnExerciseIsListedAndStoredOnTheServer() {
        val start = System.currentTimeMillis()
        logIn()
        awaitSync(start)
        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Workouts0" } }
        click("Workouts0")
        awaitUntil { clickables().any { it.text()?.startsWith("Create first workout") == true } }
        clickables().first { it.text()?.startsWith("Create first workout") == true }.click()
        awaitUntil { fields().any { it.text() == "Name" } }
        type(fields().first { it.text() == "Name" }, "Legs")
        clickables().first { it.text()?.startsWith("Add first exercise") == true }.click()
        awaitUntil { clickables().any { it.text()?.startsWith("Back Squat") == true && it.boundsInRoot.width > 0f } }
        // The exercise list's screen transition ends before a row is picked, as a user's eyes wait for it.
        repeat(3) { frames() }
        // The row's tap reaches the list item's own handler, as a finger's does.
        clickables().first { it.text()?.startsWith("Back Squat") == true && it.boundsInRoot.width > 0f }.tap()
        // Back on the workout, its item card asks for a goal.
        awaitUntil { model.appState?.getTitle() == "Workout" && nodes().any { it.text() == "Specify a goal" && it.boundsInRoot.width > 0f } }
        clickTopBarAction()
        // Saved, the screen goes back to the workouts, which list the template.
        awaitUntil { model.appState?.getTitle() == "Workouts" && nodes().any { it.text()?.startsWith("Legs") == true && it.boundsInRoot.width > 0f } }

        val data = JsonParser.parseString(server.call("GET", "/v2/sync/data?lastUpdate=0", token = server.login(email, "secret")).body).asJsonObject
        val legs = data.getAsJsonArray("workouts").map { it.asJsonObject }.single { it.get("name").asString == "Legs" }
        val item = data.getAsJsonArray("workoutItems").map { it.asJsonObject }.single()
        assertEquals(legs.get("id").asString, item.getAsJsonObject("workout").get("id").asString)
    }
}
