package com.welvovel.management

import com.google.gson.JsonParser
import com.welvovel.StartFixture
import org.junit.Assert.assertEquals
import org.junit.Test

/** Two athletes created with PINs in Management reach the server and the overview's count, run from MainActivity's start. */
class AthleteCreationTest : StartFixture() {
    @Test
    fun athletesCreatedWithPinsInManagementReachTheServerAndTheOverviewCount() {
        val start = System.currentTimeMillis()
        logIn()
        awaitSync(start)
        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Athletes0" } }
        click("Athletes0")
        awaitUntil { clickables().any { it.text()?.startsWith("Add first athlete") == true } }
        clickables().first { it.text()?.startsWith("Add first athlete") == true }.click()
        addAthlete("Anna", "1234")
        // Saved, the form goes back to the athletes, which list her (her initials, then her name).
        awaitUntil { clickables().any { it.text() == "AnAnna" } }
        frames()
        clickTopBarAction()
        addAthlete("Ben", "5678")
        awaitUntil { clickables().any { it.text() == "BeBen" } }

        val users = JsonParser.parseString(server.call("GET", "/v2/sync/user?lastUpdate=0", token = server.login(email, "secret")).body)
            .asJsonObject.getAsJsonArray("users").map { it.asJsonObject }.filter { it.getAsJsonObject("assignedRole").get("key").asString == "ROLE_ATHLETE" }
        assertEquals(setOf("Anna" to "1234", "Ben" to "5678"), users.map { it.get("name").asString to it.get("pin").asString }.toSet())
        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Athletes2" } }
    }

    /** Fills the new athlete's form: the name, then the PIN on the keypad the PIN row opens; then Done. */
    private fun addAthlete(name: String, pin: String) {
        awaitUntil { fields().any { it.text() == "Namerequired" } }
        type(fields().first { it.text() == "Namerequired" }, name)
        click("PINNo PIN entered")
        pin.forEach { click(it.toString()) }
        // The fourth digit closes the keypad, which hands the PIN to the form.
        awaitUntil { clickables().any { it.text() == "PIN••••" } }
        clickTopBarAction()
    }
}
