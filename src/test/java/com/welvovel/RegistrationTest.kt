package com.welvovel

import java.net.URI
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Registering an account on the login screen and confirming it, run from MainActivity's start. */
class RegistrationTest : StartFixture() {
    @Test
    fun aRegisteredAccountLogsInOnceConfirmed() {
        awaitUntil { fields().isNotEmpty() }
        type(fields().single(), email)
        click("Next")
        // An unknown mail asks for a user name and a password for the new account.
        awaitUntil { fields().size == 4 }
        type(fields()[1], "Coach")
        type(fields()[2], "secret")
        type(fields()[3], "secret")
        click("Register")
        awaitUntil { nodes().any { it.text() == "Confirm your registration" } }

        // Not yet confirmed, the account can't log in.
        click("Continue")
        frames()
        assertFalse(runBlocking { model.dataStoreManager.loggedInState.first() })

        // The server's printed link stands in for the mail.
        val link = URI(server.confirmationLink(email)!!)
        assertEquals(200, server.call("GET", "${link.rawPath}?${link.rawQuery}").status)
        pauseFrames()
        click("Continue")
        awaitUntil { runBlocking { model.dataStoreManager.loggedInState.first() } }
        awaitUntil { model.appState?.getTitle() == "Training" }
    }
}
