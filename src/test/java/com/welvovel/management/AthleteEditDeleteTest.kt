package com.welvovel.management

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.welvovel.StartFixture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * A free owner's three athletes, run from MainActivity's start: no fourth can be added; one is renamed and another
 * deleted, on the server and in the overview's count; then one can be added again.
 */
class AthleteEditDeleteTest : StartFixture() {
    @Test
    fun aFreeOwnersAthletesAreLimitedToThreeAndOneIsRenamedAndAnotherDeleted() {
        val start = System.currentTimeMillis()
        logIn { seedAthletes(server.login(email, "secret"), "Anna", "Ben", "Cleo") }
        awaitSync(start)
        click(description = "Navigation to Management")
        click("Athletes3")
        awaitUntil { clickables().any { it.text() == "ClCleo" } }
        frames()
        // The free plan's athletes are all there: the list offers no add action.
        assertNull(model.appState?.getActiveTopBarAction())

        click("AnAnna")
        // The form shows her name in the name field (its title, then the text) and the title bar.
        awaitUntil { fields().any { it.text() == "Name" } }
        type(fields().first { it.text() == "Name" }, "Anne")
        clickTopBarAction()
        awaitUntil { clickables().any { it.text() == "AnAnne" } }
        awaitUntil { athletesOnServer() == setOf("Anne", "Ben", "Cleo") }

        click("BeBen")
        // The form's Delete button is its list's last item, below the screen: the list is scrolled to it.
        awaitUntil { nodes().none { it.text() == "ClCleo" } && fields().any { it.text() == "Name" } }
        frames()
        val form = nodes().first { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null && it.boundsInRoot.left >= 0f }
        // Photo, information, login, assignments, delete.
        form.config[SemanticsActions.ScrollToIndex].action!!.invoke(4)
        frames()
        clickShown("Delete")
        awaitUntil { nodes().any { it.text() == "Delete user" } }
        // The alert's confirm button.
        clickShown("Delete")
        awaitUntil { clickables().any { it.text() == "ClCleo" } && clickables().none { it.text() == "BeBen" } }
        awaitUntil { athletesOnServer() == setOf("Anne", "Cleo") }
        frames()
        assertNotNull(model.appState?.getActiveTopBarAction())

        click(description = "Navigation to Management")
        awaitUntil { clickables().any { it.text() == "Athletes2" } }
    }

    /** Clicks the shown node with [text] (the list keeps nodes it no longer places, with empty bounds). */
    private fun clickShown(text: String) {
        awaitUntil { clickables().any { it.text() == text && !it.boundsInRoot.isEmpty } }
        clickables().first { it.text() == text && !it.boundsInRoot.isEmpty }.click()
    }

    private fun athletesOnServer() = synchronized(server.store) {
        server.store.live("users", server.store.accountByEmail(email)!!.id).map { it.json }
            .filter { it.getAsJsonObject("assignedRole").get("key").asString == "ROLE_ATHLETE" }.map { it.get("name").asString }.toSet()
    }
}
