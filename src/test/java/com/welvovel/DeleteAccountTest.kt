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
        // The settings read the signed-in user that MainActivity finds as it starts.
        restart()
        drawerSettingsIcon().click()
        click("Delete account")
        click("Delete")
        awaitUntil { !runBlocking { model.dataStoreManager.loggedInState.first() } }
        assertTrue(runCatching { server.login(email, "secret") }.isFailure)
    }
}
