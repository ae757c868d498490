package com.welvovel.management

import com.welvovel.StartFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A group holding two athletes, created in Management's groups by a paid owner, is on the server and is deleted from its form, run from MainActivity's start. */
class GroupCreationTest : StartFixture() {
    @Test
    fun aGroupHoldingTwoAthletesIsStoredOnTheServerAndDeletedFromItsForm() {
        logIn()
        awaitFirstSync()
        val token = server.login(email, "secret")
        val account = server.store.accountByEmail(email)!!
        val athletes = seedAthletes(token, "Anna", "Ben")
        // Only a paid owner has groups.
        makePaid()
        val seeded = System.currentTimeMillis()
        restart()
        awaitSync(seeded)

        click(description = "Navigation to Management")
        click("Groups0")
        clickStartingWith("Add first group")
        awaitUntil { fields().any { it.text()?.startsWith("Name") == true } }
        type(fields().first { it.text()?.startsWith("Name") == true }, "Team")
        // Only an existing group can be deleted.
        assertTrue(nodes().none { it.text() == "Delete" })
        click("AthletesNo selection")
        click("AnAnna")
        click("BeBen")
        clickTopBarAction()
        awaitUntil { nodes().any { it.text()?.startsWith("Athletes") == true && it.text()!!.contains("Anna") } }
        clickTopBarAction()

        awaitUntil { server.store.live("groups", account.id).any { it.json["name"].asString == "Team" } }
        val team = server.store.live("groups", account.id).single { it.json["name"].asString == "Team" }.json
        assertEquals(athletes.values.map { it.toString() }.toSet(), team.getAsJsonArray("members").map { it.asJsonObject["id"].asString }.toSet())
        // The overview counts the group.
        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Groups1" } }

        // Deleting it from its form takes it from the list, the overview's count and the server.
        click("Groups1")
        clickStartingWith("Team")
        click("Delete")
        awaitUntil { server.store.live("groups", account.id).isEmpty() }
        awaitUntil { nodes().none { it.text()?.startsWith("Team") == true } }
        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Groups0" } }
    }
}
