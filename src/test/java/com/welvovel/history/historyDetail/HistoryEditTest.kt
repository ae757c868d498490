package com.welvovel.history.historyDetail

import com.google.gson.JsonParser
import com.welvovel.StartFixture
import com.welvovel.features.common.data.NormativeType
import org.junit.Assert.assertEquals
import org.junit.Test

/** A set's load and RIR edited in a synced session's detail reach the server through History's commit banner. */
class HistoryEditTest : StartFixture() {
    @Test
    fun aSetsLoadAndRirEditedInTheDetailAreOnTheServerAfterTheCommit() {
        logIn()
        val token = server.login(email, "secret")
        val account = server.store.accountByEmail(email)!!
        val squat = server.store.live("exercises", account.id).first { it.json["key"]?.asString == "backSquat" }.id
        val set = putSession(token, account.ownerId, squat, 40.0)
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
        // Back to the list with the top bar's arrow, the top left icon.
        navigateUp()
        click("Commit changes")
        awaitUntil { nodes().none { it.text() == "Commit changes" } }

        val onServer = server.call("POST", "/v3/api/data/sets", """{"setIds": ["$set"]}""", token)
        val setOnServer = JsonParser.parseString(onServer.body).asJsonObject["workoutSets"].asJsonArray[0].asJsonObject
        assertEquals(52.5, setOnServer["load"].asDouble, 0.0)
        assertEquals(2.0, setOnServer["exertionRatingUser"].asDouble, 0.0)
        assertEquals(NormativeType.RIR.type, setOnServer["exertionRatingKey"].asString)
    }
}
