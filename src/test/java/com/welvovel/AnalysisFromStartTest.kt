package com.welvovel

import java.util.UUID
import org.junit.Test

/** The analysis of synced sessions, run from MainActivity's start. */
class AnalysisFromStartTest : StartFixture() {
    @Test
    fun anAthletesOverviewShowsTheSyncedOneRepMaxAndItsDetailCharts() {
        logIn()
        awaitFirstSync()
        val token = server.login(email, "secret")
        val account = server.store.accountByEmail(email)!!
        val squat = server.store.live("exercises", account.id).first { it.json["key"]?.asString == "backSquat" }.id
        val anna = UUID.randomUUID()
        send("PUT", "/v2/user", """{"id": "$anna", "name": "Anna", "hasLogin": false, "sessionMax": 1}""", token)
        send("PUT", "/v2/group", """{"id": "${UUID.randomUUID()}", "name": "Team", "color": "groupColorNone",
            "admins": [{"id": "${account.ownerId}"}], "members": [{"id": "$anna"}]}""", token)
        putSession(token, anna.toString(), squat, 80.0)
        val seeded = System.currentTimeMillis()

        restart()
        awaitSync(seeded)
        click(description = "Navigation to Analysis")
        // Anna's card: her initials and name.
        awaitUntil { clickables().any { it.text()?.startsWith("AnAnna") == true } }
        clickables().first { it.text()?.startsWith("AnAnna") == true }.click()
        // The overview's row: the exercise, its last date and its 1RM.
        val row = { clickables().firstOrNull { it.text()?.startsWith("Back Squat") == true && it.text()!!.endsWith("100kg") } }
        awaitUntil { row() != null }
        row()!!.click()
        // The detail's chart card of the estimated 1RM.
        awaitUntil { nodes().any { it.text()?.startsWith("ESTIMATED 1RM") == true } && nodes().any { it.text() == "100" } }
    }
}
