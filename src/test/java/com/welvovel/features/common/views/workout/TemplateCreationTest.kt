package com.welvovel.features.common.views.workout

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonParser
import com.welvovel.StartFixture
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A workout template with two exercises, each given its sets by a goal, created in Management's workouts is listed and
 * stored on the server, and a workout started from it in Training lists its items, run from MainActivity's start.
 */
class TemplateCreationTest : StartFixture() {
    @Test
    fun aTemplateWithTwoExercisesAndTheirSetsIsListedAndStoredOnTheServer() {
        val start = System.currentTimeMillis()
        logIn()
        awaitSync(start)
        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Workouts0" } }
        click("Workouts0")
        clickStartingWith("Create first workout")
        awaitUntil { fields().any { it.text() == "Name" } }
        type(fields().first { it.text() == "Name" }, "Legs")
        pickExercise("Add first exercise", "Back Squat", 1)
        pickExercise("Add exercise", "Front Squat", 2)
        // Each item's goal, picked from its sheet, gives it its sets.
        repeat(2) {
            clickables().first { it.text() == "Specify a goal" && it.boundsInRoot.width > 0f }.click()
            click("Strength")
            awaitUntil { nodes().count { it.text() == "Specify a goal" && it.boundsInRoot.width > 0f } == 1 - it }
        }
        clickTopBarAction()
        // Saved, the screen goes back to the workouts, which list the template.
        awaitUntil { model.appState?.getTitle() == "Workouts" && nodes().any { it.text()?.startsWith("Legs") == true && it.boundsInRoot.width > 0f } }

        val data = JsonParser.parseString(server.call("GET", "/v2/sync/data?lastUpdate=0", token = server.login(email, "secret")).body).asJsonObject
        val legs = data.getAsJsonArray("workouts").map { it.asJsonObject }.single { it.get("name").asString == "Legs" }
        val items = data.getAsJsonArray("workoutItems").map { it.asJsonObject }
        assertEquals(listOf(legs.get("id").asString, legs.get("id").asString), items.map { it.getAsJsonObject("workout").get("id").asString })
        assertEquals(listOf("strength", "strength"), items.map { it.get("goal").asString })
        val blocks = data.getAsJsonArray("workoutItemBlocks").map { it.asJsonObject }
        assertEquals(items.map { it.get("id").asString }.toSet(), blocks.map { it.getAsJsonObject("workoutItem").get("id").asString }.toSet())

        // Started in Training from the template, the workout lists its items.
        click(description = "Navigation to Training")
        clickStartingWith("Select a workout")
        awaitUntil { clickables().any { it.text()?.startsWith("Legs") == true && it.boundsInRoot.width > 0f } }
        repeat(3) { frames() }
        clickables().first { it.text()?.startsWith("Legs") == true && it.boundsInRoot.width > 0f }.tap()
        // The athlete who trains it.
        click("CoCoach")
        clickTopBarAction()
        awaitUntil { model.appState?.getTitle() == "Training" && nodes().any { it.text()?.contains("Back Squat") == true } && nodes().any { it.text()?.contains("Front Squat") == true } }
    }

    /** Opens the exercise list from the workout's [button] and picks [exercise], the workout's [items]th. */
    private fun pickExercise(button: String, exercise: String, items: Int) {
        awaitUntil { clickables().any { it.text()?.startsWith(button) == true && it.boundsInRoot.width > 0f } }
        clickables().first { it.text()?.startsWith(button) == true && it.boundsInRoot.width > 0f }.click()
        // The list's search brings the exercise into view.
        awaitUntil { model.appState?.getTitle() == "Exercises" && fields().any { it.text() == "Search ..." } }
        type(fields().first { it.text() == "Search ..." }, exercise)
        val row = { clickables().firstOrNull { it.text()?.startsWith(exercise) == true && it.boundsInRoot.width > 0f && it.config.getOrNull(SemanticsActions.SetText) == null } }
        awaitUntil { row() != null }
        // The exercise list's screen transition ends before a row is picked, as a user's eyes wait for it.
        repeat(3) { frames() }
        // The row's tap reaches the list item's own handler, as a finger's does.
        row()!!.tap()
        // Back on the workout, its new item card asks for a goal.
        awaitUntil { model.appState?.getTitle() == "Workout" && nodes().count { it.text() == "Specify a goal" && it.boundsInRoot.width > 0f } == items }
    }
}
