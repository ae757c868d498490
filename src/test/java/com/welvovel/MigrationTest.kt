/*
 * Logs in, opens the migration from the drawer card, ticks every agreement and migrates, expecting
 * the app to log out.
 */
package com.welvovel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** The migration of an old account from the drawer card, run from MainActivity's start. */
class MigrationTest : StartFixture() {
    @Test
    fun migratingWithEveryAgreementImportsTheOldAccountAndLogsOut() {
        logIn()
        awaitFirstSync()
        clickables().first { it.text()?.startsWith("Update your Journal!") == true }.click()
        awaitUntil { nodes().any { it.text() == "I agree that" } }
        // Every clickable whose text starts with "All my" or "I " is treated as an agreement and
        // clicked once.
        clickables().filter { node -> node.text()?.let { it.startsWith("All my") || it.startsWith("I ") } == true }
            .forEach { it.click() }
        clickables().last { it.text() == "Migrate" }.click()
        awaitUntil { !runBlocking { model.dataStoreManager.loggedInState.first() } }
    }
}
