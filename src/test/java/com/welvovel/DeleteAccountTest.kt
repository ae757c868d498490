package com.welvovel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

/** Deleting the account from the settings, run from MainActivity's start. */
class DeleteAccountTest : StartFixture() {
    @Test
    fun deletingTheAccountLogsOutAndTheServerForgetsIt() {
        logIn()
        awaitFirstSync()
        // The owner's drawer offers the export as soon as the first sync has stored them.
        drawerExportIcon().click()
        awaitUntil { model.appState?.getTitle() == "Export" }
        drawerSettingsIcon().click()
        click("Delete account")
        click("Delete")
        awaitUntil { !runBlocking { model.dataStoreManager.loggedInState.first() } }
        assertTrue(runCatching { server.login(email, "secret") }.isFailure)
    }
}
