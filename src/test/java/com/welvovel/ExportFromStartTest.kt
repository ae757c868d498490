/*
 * Seeds a group of two athletes with sessions, sets and reps on the server, restarts the app and
 * exports twice. Before exporting, the test picks both athletes, the back squat and three metrics.
 * A span without sessions shows a dialog and starts no activity. A span holding two back squat
 * sessions starts a share chooser, and the file it names is read back row by row.
 */
package com.welvovel

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The export of synced sessions to a shared file, run from MainActivity's start; a span without sessions exports nothing. */
class ExportFromStartTest : StartFixture() {
    @Test
    fun theAthletesSessionsOfOneExerciseInAPickedSpanAreExportedToASharedFile() {
        logIn()
        awaitFirstSync()
        val token = server.login(email, "secret")
        // The coach's server id is read from the stored session settings for the group's admin
        // list.
        val coach = runBlocking { model.dataStoreManager.sessionSettings.first() }.serverUserId
        // The first two values of the returned map are taken as Anna's and Ben's ids.
        val (anna, ben) = seedAthletes(token, "Anna", "Ben").values.toList()
        send("PUT", "/v2/group", """{"id": "${UUID.randomUUID()}", "name": "Team", "color": "groupColorNone",
            "admins": [{"id": "$coach"}], "members": [{"id": "$anna"}, {"id": "$ben"}]}""", token)
        // The server names its catalog's exercises by key.
        val summaries = listOf(anna to "backSquat", anna to "frontSquat", ben to "backSquat").associateWith { UUID.randomUUID() }
        // Each session maps its summary id, its time at 10:00 UTC in epoch milliseconds and its
        // load to a fresh pair of session and set ids. The first is Anna's back squat on
        // 2024-03-05 with load 80.
        val sessions = listOf(Triple(anna to "backSquat", "2024-03-05", 80), Triple(anna to "frontSquat", "2024-03-06", 60),
            Triple(ben to "backSquat", "2024-03-10", 100))
            .map { (summary, day, load) -> Triple(summaries.getValue(summary), Instant.parse("${day}T10:00:00Z").toEpochMilli(), load) }
            .associateWith { UUID.randomUUID() to UUID.randomUUID() }
        // One upsert holds three summaries and three sessions, with one set per session. Each set
        // has two reps with velocities 0.8 and 0.7, created one millisecond apart, so there are
        // six reps in all.
        send("POST", "/v2/sync/data", """{"upsert": {
            "workoutSummaries": [${summaries.entries.joinToString { (key, id) -> """{"id": "$id", "value": 100.0, "trend": 0.0,
                "deleted": false, "exercise": {"id": "${UUID.nameUUIDFromBytes("exercise/${key.second}".toByteArray())}"}, "user": {"id": "${key.first}"}}""" }}],
            "workoutSessions": [${sessions.entries.joinToString { (s, ids) -> """{"id": "${ids.first}", "value": 100.0, "valueUser": 0.0,
                "trend": 0.0, "order": 1, "state": 2, "deleted": false, "created": ${s.second}, "workoutSummary": {"id": "${s.first}"}}""" }}],
            "workoutSets": [${sessions.entries.joinToString { (s, ids) -> """{"id": "${ids.second}", "load": ${s.third}, "order": 1,
                "state": 2, "workingSet": true, "deleted": false, "created": ${s.second}, "workoutSession": {"id": "${ids.first}"}, "trackingSource": 0}""" }}],
            "workoutReps": [${sessions.entries.flatMap { (s, ids) -> listOf(0.8, 0.7).mapIndexed { i, velocity -> """{"id": "${UUID.randomUUID()}",
                "distance": 0.5, "duration": 1.0, "velocity": $velocity, "velocitymin": 0.1, "velocityMov": 0.6, "eccDistance": 0.5, "eccDuration": 1.0,
                "velocityPeak": 1.2, "created": ${s.second + i}, "eccRest": 0.0, "eccVelocity": 0.4, "eccVelocityPeak": 0.6, "contactTime": 0.0,
                "eccPowerPeakFactor": 0.0, "eccRfdPeakFactor": 0.0, "power": 300.0, "order": ${i + 1}, "isValid": true, "deleted": false,
                "workoutSet": {"id": "${ids.second}"}}""" } }.joinToString()}]
        }, "delete": {}}""", token)
        // Started again, the app syncs what the server holds.
        restart()
        drawerExportIcon().click()
        click("Athletes")
        clickFirst { "Anna" in it }
        clickFirst { "Ben" in it }
        topBarActionIcon().click()
        click("Exercises")
        // One exercise: the back squat, tapped in the list once its screen's transition has ended.
        awaitUntil { clickables().any { it.text()?.startsWith("Back Squat") == true && it.boundsInRoot.width > 0f } }
        repeat(3) { frames() }
        clickables().first { it.text()?.startsWith("Back Squat") == true && it.boundsInRoot.width > 0f }.tap()
        topBarActionIcon().click()
        // Opened again and left as it is, the selection keeps the back squat.
        click("Exercises1")
        awaitUntil { clickables().any { it.text()?.startsWith("Back Squat") == true && it.boundsInRoot.width > 0f } }
        repeat(3) { frames() }
        topBarActionIcon().click()
        awaitUntil { clickables().any { it.text() == "Exercises1" } }
        click("Metrics")
        // The metric sheet lists the session, set and rep groups.
        clickFirst { it.startsWith("Estimated 1RM") }
        // Climbs from the metric's node to the nearest ancestor that can scroll to an index;
        // parent!! fails if none can.
        var list = nodes().first { it.text()?.startsWith("Estimated 1RM") == true }
        while (SemanticsActions.ScrollToIndex !in list.config) list = list.parent!!
        // Index 1 brings the set group, holding Load, into view; index 2 then brings the rep group
        // with Avg. velocity.
        scrollTo(list.id, 1)
        clickFirst { it.startsWith("Load") }
        scrollTo(list.id, 2)
        clickFirst { it.startsWith("Avg. velocity") }
        topBarActionIcon().click()
        awaitUntil { model.appState?.getTitle() == "Export" }

        // From 1 March 2024 (the span starts at 22 April 2016) to 4 March 2024 (it ends today): no session lies in it.
        pickDate(0, LocalDate.of(2016, 4, 22), LocalDate.of(2024, 3, 1))
        // The to date shows today, so how many months are stepped back depends on the day the test
        // runs.
        pickDate(1, LocalDate.now(), LocalDate.of(2024, 3, 4))
        topBarActionIcon().click()
        awaitUntil { nodes().any { it.text() == "No data found" } }
        click("Ok")
        awaitUntil { nodes().none { it.text() == "No data found" } }
        assertNull(shadowOf(controller.get()).nextStartedActivityForResult)
        // To 31 March 2024: Anna's and Ben's back squats lie in it.
        pickDate(1, LocalDate.of(2024, 3, 4), LocalDate.of(2024, 3, 31))
        topBarActionIcon().click()

        var chooser: Intent? = null
        // nextStartedActivityForResult removes the intent it returns, so the intent is kept in
        // chooser as soon as one appears.
        awaitUntil { chooser = shadowOf(controller.get()).nextStartedActivityForResult?.intent; chooser != null }
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.welvovel.FileProvider", uri.authority)
        // The name holds the span's first and last days: 20240301 and 20240331.
        assertEquals("Welvovel_20240301_20240331.tsv", uri.lastPathSegment)
        // The file is read from the app's files directory by the URI's last segment, and each line
        // is split at tabs.
        val rows = File(RuntimeEnvironment.getApplication().filesDir, uri.lastPathSegment!!).readLines().map { it.split('\t') }
        // One row per rep: the session's 1RM, the set's load, the rep's velocity.
        assertEquals(listOf("Date|User|Exercise|Estimated 1RM[kg]|Load[kg]|Avg. velocity[m/s]",
            "2024.03.05 10.00.00|Anna|Back Squat Barbell|100|80|0.8", "2024.03.05 10.00.00|Anna|Back Squat Barbell|100|80|0.7",
            "2024.03.10 10.00.00|Ben|Back Squat Barbell|100|100|0.8", "2024.03.10 10.00.00|Ben|Back Squat Barbell|100|100|0.7"),
            rows.map { it.joinToString("|") })
    }

    /**
     * Opens the time span's [index]th date (0 from, 1 to), which shows [shown], moves its picker by years and months
     * to the month of [date], picks the day and confirms.
     */
    private fun pickDate(index: Int, shown: LocalDate, date: LocalDate) {
        // A date field's text is two digits, a dot, a space, a word and a four-digit year, such as
        // "01. March 2024".
        val dates = { clickables().filter { it.text()?.matches(Regex("\\d\\d\\. \\w+ \\d{4}")) == true } }
        awaitUntil { dates().size == 2 }
        dates()[index].click()
        // From April 2016 to March 2024 gives (2024 − 2016) × 12 + 3 − 4 = 95 months, so 7 "Next
        // year" clicks and 11 "Next month" clicks. A negative count uses the previous buttons.
        val months = (date.year - shown.year) * 12 + date.monthValue - shown.monthValue
        repeat(Math.abs(months) / 12) { click(description = if (months > 0) "Next year" else "Previous year") }
        repeat(Math.abs(months) % 12) { click(description = if (months > 0) "Next month" else "Previous month") }
        click(date.dayOfMonth.toString())
        click("CONFIRM DATE")
        awaitUntil { nodes().none { it.text() == "CONFIRM DATE" } }
    }

    private fun scrollTo(list: Int, index: Int) {
        nodes().first { it.id == list }.config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        frames()
    }

    /**
     * Waits until some clickable's text passes the test, then clicks the first such node.
     */
    private fun clickFirst(text: (String) -> Boolean) {
        awaitUntil { clickables().any { it.text()?.let(text) == true } }
        clickables().first { it.text()?.let(text) == true }.click()
    }
}
