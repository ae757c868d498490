package com.welvovel.history.history

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.data.DeviceType
import com.welvovel.history.HistoryFixture
import java.util.UUID
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryViewModelTest {
    private val fixture = HistoryFixture()
    private val history by lazy { fixture.historyViewModel() }
    private val day = 86_400_000L

    /** The coach's seeded session and one of another exercise two days later. */
    @Before
    fun openTheHistory() {
        fixture.seed()
        other = fixture.services.boxStore.boxFor(Exercise::class.java).all.first {
            it.definition() == fixture.exercise.definition() && !fixture.exercise.name1.contains(it.name1, true) && !it.checkIfUnassigned() && !it.deleted
        }
        fixture.addSession(UUID.randomUUID(), 1_700_000_000_000L + 2 * day, fixture.user.serverId, exercise = other)
        history.viewModelScope.launch { history.init(fixture.navController(), DeviceType.AndroidPhone) }
        fixture.awaitUntil { history.localSessionGroups.size == 2 }
    }

    private lateinit var other: Exercise

    @After
    fun tearDown() = fixture.close()

    private fun shownExercises() = history.filteredSessionGroups.map { group -> group.exerciseInfos.map { it.exercise.name1 } }

    @Test
    fun syncedSessionsAreListedOneGroupPerDay() {
        assertEquals(2, history.filteredSessionGroups.map { it.sessionCreatedTimestamp.toEpochMilli() / day }.distinct().size)
    }

    @Test
    fun aSearchForAnExerciseNarrowsTheList() {
        history.onSearchTextChange(other.name1.uppercase())
        assertEquals(listOf(listOf(other.name1)), shownExercises())
        history.onSearchTextChange("")
        assertEquals(2, history.filteredSessionGroups.size)
    }

    @Test
    fun aDeletedSessionLeavesTheList() {
        val session = history.localSessionGroups.first { group -> group.exerciseInfos.any { it.exercise.id == other.id } }.sessionInfos.single().workoutSession
        history.onWorkoutSessionSelected(session, SelectionIntention.DeleteSession)
        history.getAlert()!!.confirmButtonContent.action()
        fixture.awaitUntil { history.localSessionGroups.size == 1 }
        assertEquals(1, history.filteredSessionGroups.size)
        assertEquals(true, fixture.services.boxStore.boxFor(session.javaClass).get(session.id).deleted)
    }
}
