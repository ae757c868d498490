package com.welvovel.management

import com.google.gson.JsonParser
import com.welvovel.StartFixture
import org.junit.Assert.assertEquals
import org.junit.Test

/** An athlete created in Management reaches the server and the overview's count, run from MainActivity's start. */
class AthleteCreationTest : StartFixture() {
    @Test
    fun anAthleteCreatedInManagementReachesTheServerAndTheOverviewCount() {
        val start = System.currentTimeMillis()
        logIn()
        awaitSync(start)
        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Athletes0" } }
        click("Athletes0")
        awaitUntil { clickables().any { it.text()?.startsWith("Add first athlete") == true } }
        clickables().first { it.text()?.startsWith("Add first athlete") == true }.click()
        // An athlete's PIN row takes no taps: only You sets a PIN on this form.
        awaitUntil { fields().any { it.text() == "Namerequired" } }
        type(fields().first { it.text() == "Namerequired" }, "Anna")
        clickTopBarAction()
        // Saved, the form goes back to the athletes, which list her (her initials, then her name).
        awaitUntil { clickables().any { it.text() == "AnAnna" } }

        val users = JsonParser.parseString(server.call("GET", "/v2/sync/user?lastUpdate=0", token = server.login(email, "secret")).body)
            .asJsonObject.getAsJsonArray("users").map { it.asJsonObject }
        assertEquals("ROLE_ATHLETE", users.single { it.get("name").asString == "Anna" }.getAsJsonObject("assignedRole").get("key").asString)
        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Athletes1" } }
    }
}
