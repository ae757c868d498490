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
    fun imperialUnitsSwitchedInTheSettingsAreKept() {
        logIn()
        awaitFirstSync()
        drawerSettingsIcon().click()
        // The switch of the "Imperial unit system" row: the toggle level with its title.
        val title = nodes().first { it.text() == "Imperial unit system" }.boundsInRoot
        nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null &&
            it.boundsInRoot.center.y in title.top..title.bottom + title.height * 2 }.click()
        awaitUntil { !runBlocking { model.dataStoreManager.sessionSettings.first() }.metricUnitSystem }
        restart()
        assertFalse(runBlocking { model.dataStoreManager.sessionSettings.first() }.metricUnitSystem)
    }
}
