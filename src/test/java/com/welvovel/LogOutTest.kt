package com.welvovel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

/** Logging out from the settings, run from MainActivity's start. */
class LogOutTest : StartFixture() {
    @Test
    fun loggingOutDeletesThisDeviceOnTheServerAndShowsTheLoginScreen() {
        logIn()
        awaitFirstSync()
        val deviceId = runBlocking { model.dataStoreManager.sessionSettings.first() }.localDeviceId
        drawerSettingsIcon().click()
        click("Log out")
        awaitUntil { !runBlocking { model.dataStoreManager.loggedInState.first() } }
        awaitUntil { fields().isNotEmpty() }
        val token = server.login(email, "secret")
        // The server refuses a device that was removed from the account.
        assertTrue(server.call("GET", "/v2/device", token = token, deviceId = deviceId.toString()).body!!.contains("removed"))
    }
}
