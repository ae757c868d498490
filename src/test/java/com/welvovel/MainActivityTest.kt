/*
 * Logs in from the start, opens History through the drawer's navigation entry, and checks both the
 * app state's title and a node with the text History.
 */
package com.welvovel

import org.junit.Assert.assertTrue
import org.junit.Test

/** The main screen's jobs, run from MainActivity's start. */
class MainActivityTest : StartFixture() {
    @Test
    fun loggingInShowsTrainingAndTheDrawerOpensHistory() {
        logIn()
        awaitUntil { model.appState?.getTitle() == "Training" }
        click(description = "Navigation to History")
        awaitUntil { model.appState?.getTitle() == "History" }
        assertTrue(nodes().any { it.text() == "History" })
    }
}
