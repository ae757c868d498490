package com.welvovel

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test

/** The unit system switched in the settings, run from MainActivity's start. */
class UnitSystemTest : StartFixture() {
    @Test
    fun imperialUnitsSwitchedInTheSettingsAreKeptAndShowLoadsInPounds() {
        logIn()
        val account = server.store.accountByEmail(email)!!
        val squat = server.store.live("exercises", account.id).first { it.json["key"]?.asString == "backSquat" }.id
        putSession(server.login(email, "secret"), account.ownerId, squat, 100.0)
        val seeded = System.currentTimeMillis()
        restart()
        awaitSync(seeded)
        drawerSettingsIcon().click()
        // The switch of the "Imperial unit system" row: the toggle level with its title.
        val title = nodes().first { it.text() == "Imperial unit system" }.boundsInRoot
        nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null &&
            it.boundsInRoot.center.y in title.top..title.bottom + title.height * 2 }.click()
        awaitUntil { !runBlocking { model.dataStoreManager.sessionSettings.first() }.metricUnitSystem }
        restart()
        assertFalse(runBlocking { model.dataStoreManager.sessionSettings.first() }.metricUnitSystem)
        // History shows the session's 100 kg set in pounds.
        click(description = "Navigation to History")
        awaitUntil { nodes().any { it.text()?.startsWith("Back Squat") == true && it.text()!!.contains("lbs") } }
    }
}
