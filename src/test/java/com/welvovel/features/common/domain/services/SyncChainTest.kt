package com.welvovel.features.common.domain.services

import com.welvovel.StartFixture
import com.welvovel.database.entities.WorkoutState
import java.util.UUID
import org.junit.Test

/** Data another device put on the server reaches History through the sync chain of the app's next start. */
class SyncChainTest : StartFixture() {
    @Test
    fun anAthletesSessionMadeOnTheServerIsListedInHistoryAfterTheNextStart() {
        logIn()
        // The login's own sync chain ends first; else its management step may miss Anna while its data step stores her session.
        awaitFirstSync()
        val token = server.login(email, "secret")
        val account = server.store.accountByEmail(email)!!
        val squat = server.store.live("exercises", account.id).first { it.json["key"]?.asString == "backSquat" }.json
        val (anna, exercise, workout) = List(3) { UUID.randomUUID() }
        send("PUT", "/v2/user", """{"id": "$anna", "name": "Anna", "hasLogin": false, "sessionMax": 1}""", token)
        send("PUT", "/v2/group", """{"id": "${UUID.randomUUID()}", "name": "Team", "color": "groupColorNone",
            "admins": [{"id": "${account.ownerId}"}], "members": [{"id": "$anna"}]}""", token)
        send("PUT", "/v2/exercise", """[{"id": "$exercise", "derivedFrom": "${squat["id"].asString}", "variation": "Paused",
            "tags": ${squat["tags"]}}]""", token)
        send("POST", "/v2/sync/data", """{"upsert": {"workouts": [{"id": "$workout", "name": "Legs",
            "state": ${WorkoutState.Completed.value}, "created": 1700000000000, "owner": {"id": "${account.ownerId}"}}]}, "delete": {}}""", token)
        putSession(token, anna.toString(), exercise.toString(), 42.5, workout)
        val seeded = System.currentTimeMillis()

        restart()
        awaitSync(seeded)
        click(description = "Navigation to History")
        // Anna's card: her name, and the session's row with the exercise and the set's load.
        awaitUntil { nodes().any { it.text()?.contains("Anna") == true } }
        awaitUntil { nodes().any { it.text()?.startsWith("Back Squat") == true && it.text()!!.contains("42.5kg") } }
    }
}
