package com.welvovel

import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The lock screen, run from MainActivity's start: a free owner may not lock, an athlete who logs in may. */
class LockScreenTest : StartFixture() {
    @Test
    fun anAthleteLocksTheAppAndOnlyTheirPinUnlocksIt() {
        server.createAccount(email, "Coach", "secret")
        val athlete = UUID.randomUUID().toString()
        val put = server.call("PUT", "/v2/user", """{"id":"$athlete","name":"Athlete","hasLogin":true,"pin":"1234","sessionMax":2}""",
            token = server.login(email, "secret"))
        assertEquals(200, put.status)

        // The athlete picks their name and sets their first password.
        awaitUntil { fields().isNotEmpty() }
        type(fields().single(), email)
        click("Next")
        click("Select user")
        click("Athlete")
        click("Next")
        awaitUntil { fields().size == 3 }
        type(fields()[1], "athlete-secret")
        type(fields()[2], "athlete-secret")
        pauseFrames()
        click("Register")
        awaitUntil { runBlocking { model.dataStoreManager.loggedInState.first() } }
        awaitFirstSync()

        drawerLockIcon().click()
        awaitUntil { runBlocking { model.dataStoreManager.screenLockedState.first() } }
        awaitUntil { nodes().any { it.text() == "The app is locked" } }
        // The lock screen's transition ends before the athlete is picked, as a user's eyes wait for it.
        repeat(3) { frames() }
        clickables().first { it.text()?.contains("Athlete") == true }.click()
        awaitUntil { fields().size == 1 }
        type(fields().single(), "0000")
        assertTrue(runBlocking { model.dataStoreManager.screenLockedState.first() })
        awaitUntil { fields().singleOrNull()?.text().isNullOrEmpty() }
        type(fields().single(), "1234")
        awaitUntil { !runBlocking { model.dataStoreManager.screenLockedState.first() } }
    }
}
