package com.welvovel.features.common.views.exercise

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.welvovel.StartFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Management's exercises, run from MainActivity's start: variations derived from Back Squat are listed and stored on
 * the server; one merged into Back Squat and one deleted are gone from the list and deleted on the server.
 */
class ExerciseVariationTest : StartFixture() {
    @Test
    fun variationsAreCreatedMergedAndDeleted() {
        val start = System.currentTimeMillis()
        logIn()
        awaitSync(start)
        click(description = "Navigation to Management")
        clickStartingWith("Exercises")

        derive("Paused")
        derive("Tempo")
        val accountId = server.store.accountByEmail(email)!!.id
        val variations = server.store.live("exercises", accountId).filter { it.json.get("derivedFrom")?.isJsonNull == false }
        assertEquals(listOf("backSquat"), variations.map { server.store.row("exercises", accountId, it.json.get("derivedFrom").asString)!!.json.get("key").asString }.distinct())
        assertEquals(setOf("Paused", "Tempo"), variations.map { it.json.get("variation").asString }.toSet())

        // A long press on a variation offers to merge it; the sheet lists Back Squat among the candidates.
        row("Paused").longClick()
        click("Merge To")
        awaitUntil { model.appState?.getTitle() == "Exercises" && rows().count { it.text() == "Back SquatBarbell" } == 2 }
        repeat(3) { frames() }
        rows().last { it.text() == "Back SquatBarbell" }.tap()
        awaitUntil { rows().none { it.text()?.contains("Paused") == true } }
        assertTrue(server.store.row("exercises", accountId, variations.single { it.json.get("variation").asString == "Paused" }.id)!!.deleted)

        // A variation opened from the list is deleted from its screen.
        repeat(3) { frames() }
        row("Tempo").tap()
        awaitUntil { model.appState?.getTitle() == "Edit exercise" }
        click("Delete")
        awaitUntil { nodes().any { it.text() == "Delete exercise" } }
        // The alert's own button comes first (its window is the latest).
        click("Delete")
        awaitUntil { model.appState?.getTitle() == "Exercises" && rows().isNotEmpty() && rows().none { it.text()?.contains("Tempo") == true } }
        assertTrue(server.store.row("exercises", accountId, variations.single { it.json.get("variation").asString == "Tempo" }.id)!!.deleted)
    }

    /** Derives a variation of Back Squat named [variation] from the list's long-press sheet and waits for it in the list. */
    private fun derive(variation: String) {
        awaitUntil { model.appState?.getTitle() == "Exercises" && rows().any { it.text() == "Back SquatBarbell" } }
        // The list's screen transition ends before a row is pressed, as a user's eyes wait for it.
        repeat(3) { frames() }
        row("Back SquatBarbell").longClick()
        click("Create variation")
        awaitUntil { model.appState?.getTitle() == "Create variation" && fields().size == 4 }
        // The fields are alias, video, description and the variation's name.
        type(fields().last(), variation)
        clickTopBarAction()
        awaitUntil { model.appState?.getTitle() == "Exercises" && rows().any { it.text()?.contains(variation) == true } }
    }

    /** The exercise rows, which a long press reaches, with their texts. */
    private fun rows() = nodes().filter { it.config.getOrNull(SemanticsActions.OnLongClick) != null && it.boundsInRoot.width > 0f && it.text() != null }

    private fun row(text: String) = rows().first { it.text() == text || it.text()?.contains(", $text") == true }
}
