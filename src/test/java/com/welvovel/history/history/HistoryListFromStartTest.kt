package com.welvovel.history.history

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.welvovel.StartFixture
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** History's list of synced sessions of two athletes, run from MainActivity's start: by day, searched, filtered, a session deleted. */
class HistoryListFromStartTest : StartFixture() {
    private val day = 86_400_000L

    @Test
    fun syncedSessionsAreListedByDaySearchedFilteredByGroupAndDeleted() {
        logIn()
        awaitFirstSync()
        val token = server.login(email, "secret")
        val account = server.store.accountByEmail(email)!!
        val exercise = { key: String -> server.store.live("exercises", account.id).first { it.json["key"]?.asString == key }.id }
        val (anna, carl) = List(2) { UUID.randomUUID() }
        send("PUT", "/v2/user", """{"id": "$anna", "name": "Anna", "hasLogin": false, "sessionMax": 1}""", token)
        send("PUT", "/v2/user", """{"id": "$carl", "name": "Carl", "hasLogin": false, "sessionMax": 1}""", token)
        // The coach's history holds the sessions of the groups he administers: Team with Anna, Squad with Carl.
        listOf("Team" to anna, "Squad" to carl).forEach { (group, member) ->
            send("PUT", "/v2/group", """{"id": "${UUID.randomUUID()}", "name": "$group", "color": "groupColorNone",
                "admins": [{"id": "${account.ownerId}"}], "members": [{"id": "$member"}]}""", token)
        }
        val created = 1_700_000_000_000L
        putSession(token, anna.toString(), exercise("backSquat"), 80.0, created = created)
        val carlsSet = putSession(token, carl.toString(), exercise("benchPress"), 60.0, created = created + day)
        val seeded = System.currentTimeMillis()

        restart()
        awaitSync(seeded)
        click(description = "Navigation to History")
        // One card a day, each with its athlete, the day and the session's exercise.
        val dayOf = { at: Long -> DateTimeFormatter.ofPattern("EEE dd. MMM yyyy").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(at)) }
        awaitUntil { shown() == listOf("Anna", "Carl") }
        assertTrue(nodes().any { it.text()?.contains("Anna") == true && it.text()!!.contains(dayOf(created)) })
        assertTrue(nodes().any { it.text()?.contains("Carl") == true && it.text()!!.contains(dayOf(created + day)) })
        assertTrue(clickables().any { it.text()?.startsWith("Back Squat") == true })
        assertTrue(clickables().any { it.text()?.startsWith("Bench Press") == true })

        // The search narrows by an athlete's name and by an exercise's.
        type(fields().single(), "carl")
        awaitUntil { shown() == listOf("Carl") }
        type(fields().single(), "squat")
        awaitUntil { shown() == listOf("Anna") }
        type(fields().single(), "")
        awaitUntil { shown() == listOf("Anna", "Carl") }

        // The search field's filter icon opens the coach's groups.
        clickables().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains("Search ...") == true &&
            it.config.getOrNull(SemanticsActions.SetText) == null }.click()
        click("Team")
        awaitUntil { shown() == listOf("Anna") }
        click("Team")
        awaitUntil { shown() == listOf("Anna", "Carl") }

        // A long press on Carl's session asks to delete it; the deletion is committed from the banner.
        clickables().first { it.text()?.startsWith("Bench Press") == true }.longClick()
        click("Delete")
        awaitUntil { shown() == listOf("Anna") }
        click("Commit changes")
        awaitUntil { nodes().none { it.text() == "Commit changes" } }
        val session = server.store.row("workoutSets", account.id, carlsSet.toString())!!.json["workoutSession"].asJsonObject["id"].asString
        assertEquals(true, server.store.row("workoutSessions", account.id, session)!!.deleted)
        assertEquals(listOf("Anna"), shown())
    }

    /** The athletes whose cards the list shows. */
    private fun shown() = listOf("Anna", "Carl").filter { name -> nodes().any { it.text()?.contains(name) == true } }
}
