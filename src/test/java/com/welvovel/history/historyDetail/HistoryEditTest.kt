package com.welvovel.history.historyDetail

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.google.gson.JsonParser
import com.welvovel.StartFixture
import com.welvovel.features.common.data.NormativeType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A set's load and RIR edited in a synced session's detail reach the server through History's commit banner, and stay
 * when one of its reps is then invalidated and the other removed.
 */
class HistoryEditTest : StartFixture() {
    @Test
    fun aSetsLoadAndRirEditedInTheDetailAreOnTheServerAfterTheCommit() {
        logIn()
        val token = server.login(email, "secret")
        val account = server.store.accountByEmail(email)!!
        val squat = server.store.live("exercises", account.id).first { it.json["key"]?.asString == "backSquat" }.id
        val set = putSession(token, account.ownerId, squat, 40.0)
        // Reps recorded on a device carry their sensor data, which a changed rep's upload requires; these carry none.
        server.store.rows("workoutReps", account.id).forEach { it.json.addProperty("data", "") }
        val seeded = System.currentTimeMillis()
        restart()
        awaitSync(seeded)

        click(description = "Navigation to History")
        clickStartingWith("Back Squat")
        // The set's card opens the load keypad; its last two keys are backspace and enter, icons without text.
        click("40kg")
        listOf("5", "2", ".", "5").forEach { click(it) }
        clickables().dropWhile { it.text() != "0" }[3].click()
        awaitUntil { nodes().any { it.text() == "52.5kg" } }
        // The box after the load opens the exertion sheet; its RIR keys each set the rating at once.
        val exertion = { clickables().let { it[it.indexOfFirst { node -> node.text() == "52.5kg" } + 1] } }
        exertion().click()
        click("2")
        awaitUntil { exertion().text()?.startsWith("2") == true }
        // A long press on a rep (its order and velocity) offers to invalidate or remove it; the set's card keeps its edits.
        val edited = { rir: String -> nodes().any { it.text() == "52.5kg" } && exertion().text()?.startsWith(rir) == true }
        val rep = { text: String -> nodes().first { it.text() == text && it.config.getOrNull(SemanticsActions.OnLongClick) != null } }
        rep("1.0.80").longClick()
        clickables().first { it.text()?.contains("Invalidate Rep") == true }.click()
        awaitUntil { nodes().any { it.text() == "1.1x" } }
        assertTrue(edited("2"))
        // Opened again from the list (its reps hold their set as it is then), the RIR edited again, then the other rep removed.
        navigateUp()
        clickStartingWith("Back Squat")
        exertion().click()
        click("3")
        awaitUntil { exertion().text()?.startsWith("3") == true }
        rep("2.0.70").longClick()
        clickables().first { it.text()?.contains("Remove") == true }.click()
        awaitUntil { nodes().none { it.text() == "2.0.70" } }
        assertTrue(edited("3"))
        // Back to the list with the top bar's arrow, the top left icon.
        navigateUp()
        click("Commit changes")
        awaitUntil { nodes().none { it.text() == "Commit changes" } }

        val onServer = server.call("POST", "/v3/api/data/sets", """{"setIds": ["$set"]}""", token)
        val setOnServer = JsonParser.parseString(onServer.body).asJsonObject["workoutSets"].asJsonArray[0].asJsonObject
        assertEquals(52.5, setOnServer["load"].asDouble, 0.0)
        assertEquals(3.0, setOnServer["exertionRatingUser"].asDouble, 0.0)
        assertEquals(NormativeType.RIR.type, setOnServer["exertionRatingKey"].asString)
        val (first, second) = JsonParser.parseString(onServer.body).asJsonObject["workoutReps"].asJsonArray.map { it.asJsonObject }
            .sortedBy { it["created"].asLong }
        assertFalse(first["isValid"].asBoolean)
        assertTrue(second["deleted"].asBoolean)
    }
}
