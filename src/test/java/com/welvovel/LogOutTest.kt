package com.welvovel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

/**
 * Logging out from the settings, run from MainActivity's start: the first start, the first login and a log-out after
 * the activity was created again throw nothing on the main thread, where a device's default handler ends the app.
 */
class LogOutTest : StartFixture() {
    companion object {
        private val uncaught = mutableListOf<Throwable>()
        private val handler = Thread.getDefaultUncaughtExceptionHandler()

        @BeforeClass @JvmStatic
        fun recordUncaught() = Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }

        @AfterClass @JvmStatic
        fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(handler)
    }

    @Test
    fun loggingOutDeletesThisDeviceOnTheServerAndShowsTheLoginScreen() {
        logIn()
        awaitFirstSync()
        awaitUntil { model.appState?.getTitle() == "Training" }
        restart()
        val deviceId = runBlocking { model.dataStoreManager.sessionSettings.first() }.localDeviceId
        drawerSettingsIcon().click()
        click("Log out")
        awaitUntil { !runBlocking { model.dataStoreManager.loggedInState.first() } }
        awaitUntil { fields().isNotEmpty() }
        val token = server.login(email, "secret")
        // The server refuses a device that was removed from the account.
        assertTrue(server.call("GET", "/v2/device", token = token, deviceId = deviceId.toString()).body!!.contains("removed"))
        assertEquals(emptyList<Throwable>(), uncaught)
    }
}
