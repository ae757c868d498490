package com.welvovel.history.historyDetail

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import com.welvovel.StartFixture
import org.junit.Test

/** A rep invalidated in a synced session's detail drops out of its set's reps and mean velocity. */
class HistoryRepInvalidationTest : StartFixture() {
    @Test
    fun anInvalidatedRepLeavesTheSetsMean() {
        logIn()
        awaitFirstSync()
        val token = server.login(email, "secret")
        val account = server.store.accountByEmail(email)!!
        val squat = server.store.live("exercises", account.id).first { it.json["key"]?.asString == "backSquat" }.id
        // One set of two reps, of 0.8 and 0.7 m/s.
        putSession(token, account.ownerId, squat, 40.0)
        val seeded = System.currentTimeMillis()
        restart()
        awaitSync(seeded)

        click(description = "Navigation to History")
        clickStartingWith("Back Squat")
        // The Performance tab's card of the mean velocity: the set's order, load and mean.
        click("Performance")
        awaitUntil { nodes().any { it.text()?.startsWith("Avg. velocity1.40kg0.75") == true } }

        // On the Schedule tab the set shows its reps; a long press on the first (0.8 m/s) offers to invalidate it.
        click("Schedule")
        awaitUntil { nodes().any { it.text() == "1.2x" } }
        val rep = nodes().first { it.text() == "1.0.80" && it.config.getOrNull(SemanticsActions.OnLongClick) != null }
        rep.longClick()
        clickables().first { it.text()?.contains("Invalidate Rep") == true }.click()
        awaitUntil { nodes().any { it.text() == "1.1x" } }

        click("Performance")
        awaitUntil { nodes().any { it.text()?.startsWith("Avg. velocity1.40kg0.70") == true } }
    }
}
