package com.welvovel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** A first sync after login that cannot reach the server ends the session with the app's alert. */
class FailedFirstSyncTest : StartFixture() {
    @Test
    fun aFailedFirstSyncLogsOutWithTheSyncFailedAlert() {
        logIn(loggedIn = { server.stop() })
        awaitUntil { nodes().any { it.text() == "Data sync failed" } }
        awaitUntil { !runBlocking { model.dataStoreManager.loggedInState.first() } }
        click("Ok")
        awaitUntil { nodes().none { it.text() == "Data sync failed" } }
        // Back on the login screen, its mail field takes text again.
        awaitUntil { fields().isNotEmpty() }
    }
}
