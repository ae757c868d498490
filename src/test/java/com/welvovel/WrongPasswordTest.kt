package com.welvovel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test

/** A wrong password on the login screen, run from MainActivity's start. */
class WrongPasswordTest : StartFixture() {
    @Test
    fun aWrongPasswordShowsTheAppsErrorAndStaysOnTheLoginScreen() {
        server.createAccount(email, "Coach", "secret")
        awaitUntil { fields().isNotEmpty() }
        type(fields().single(), email)
        click("Next")
        awaitUntil { fields().size == 2 }
        type(fields().last(), "wrong")
        click("Login")
        // The app's error alert carries the server's reason.
        awaitUntil { nodes().any { it.text() == "Something went wrong" } && nodes().any { it.text() == "Bad credentials" } }
        assertFalse(runBlocking { model.dataStoreManager.loggedInState.first() })
    }
}
