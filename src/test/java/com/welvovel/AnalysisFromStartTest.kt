package com.welvovel

import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsNode
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test

/** The analysis of synced sessions, run from MainActivity's start. */
class AnalysisFromStartTest : StartFixture() {
    @Test
    fun anAthletesOverviewShowsTheSyncedOneRepMaxAndItsDetailChartsAndASummaryDeletes() {
        logIn()
        awaitFirstSync()
        val token = server.login(email, "secret")
        val account = server.store.accountByEmail(email)!!
        val exercises = server.store.live("exercises", account.id)
        val (squat, frontSquat) = listOf("backSquat", "frontSquat").map { key -> exercises.first { it.json["key"]?.asString == key }.id }
        val anna = UUID.randomUUID()
        send("PUT", "/v2/user", """{"id": "$anna", "name": "Anna", "hasLogin": false, "sessionMax": 1}""", token)
        send("PUT", "/v2/group", """{"id": "${UUID.randomUUID()}", "name": "Team", "color": "groupColorNone",
            "admins": [{"id": "${account.ownerId}"}], "members": [{"id": "$anna"}]}""", token)
        putSession(token, anna.toString(), squat, 80.0)
        putSession(token, anna.toString(), frontSquat, 60.0)
        // The summaries' trends, as the device that recorded them computed them.
        val summaries = server.store.live("workoutSummaries", account.id)
        listOf(squat to 0.123, frontSquat to -0.2).forEach { (exercise, trend) ->
            val summary = summaries.first { it.json["exercise"].asJsonObject["id"].asString == exercise }.id
            send("POST", "/v2/sync/data", """{"upsert": {"workoutSummaries": [{"id": "$summary", "value": 100.0, "trend": $trend,
                "deleted": false, "exercise": {"id": "$exercise"}, "user": {"id": "$anna"}}]}, "delete": {}}""", token)
        }
        val frontSquatSummary = summaries.first { it.json["exercise"].asJsonObject["id"].asString == frontSquat }.id
        val seeded = System.currentTimeMillis()

        restart()
        awaitSync(seeded)
        click(description = "Navigation to Analysis")
        // Anna's card (her initials and name) and the cards of her summaries' exercises.
        awaitUntil { listOf("AnAnna", "Back Squat", "Front Squat").all { name -> clickables().any { it.text()?.startsWith(name) == true } } }
        clickables().first { it.text()?.startsWith("AnAnna") == true }.click()
        // The overview's rows: the exercise, its last date, its 1RM and its trend.
        val row = { name: String -> clickables().firstOrNull { it.text()?.startsWith(name) == true } }
        awaitUntil { row("Back Squat")?.text()?.endsWith("100kg+12.3%") == true && row("Front Squat")?.text()?.endsWith("100kg-20.0%") == true }
        row("Back Squat")!!.click()
        // The detail's chart card of the estimated 1RM.
        awaitUntil { nodes().any { it.text()?.startsWith("ESTIMATED 1RM") == true } && nodes().any { it.text() == "100" } }

        // A chart card of the average velocity, added from the menu below the cards.
        click("Add chart")
        if (nodes().none { it.text() == "Avg. velocity" }) click("Velocity")
        click("Avg. velocity")
        awaitUntil { nodes().any { it.text()?.startsWith("AVG. VELOCITY") == true } }
        // Left and opened again, the detail draws both cards.
        navigateUp()
        awaitUntil { row("Back Squat") != null }
        row("Back Squat")!!.click()
        awaitUntil { nodes().any { it.text()?.startsWith("ESTIMATED 1RM") == true } && nodes().any { it.text()?.startsWith("AVG. VELOCITY") == true } }

        // A swipe to the right on the front squat's row asks to delete its summary.
        navigateUp()
        awaitUntil { row("Front Squat") != null }
        swipeRight(row("Front Squat")!!)
        click("Delete")
        awaitUntil { row("Front Squat") == null && row("Back Squat") != null }
        // The deletion reaches the server with the commit on the analysis home.
        navigateUp()
        click("Commit changes")
        awaitUntil { nodes().none { it.text() == "Commit changes" } }
        assertEquals(true, server.store.rows("workoutSummaries", account.id).first { it.id == frontSquatSummary }.deleted)
    }

    /** A finger's drag from the node's left edge across most of its width. */
    private fun swipeRight(node: SemanticsNode) {
        val view = controller.get().window.decorView
        val bounds = node.boundsInWindow
        val y = bounds.center.y
        val start = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, bounds.left + 10f, y, 0))
        (1..10).forEach { i ->
            step()
            view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, bounds.left + 10f + bounds.width * 0.08f * i, y, 0))
        }
        step()
        view.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, bounds.left + 10f + bounds.width * 0.8f, y, 0))
        frames()
    }
}
