/*
 * Drives HistoryDetailViewModel directly against a seeded fixture. It opens the single synced
 * session from the history list, edits its set's load through the keypad callbacks, returns to the
 * list through the top bar action and commits. After the commit it checks the load on the server
 * and the uncommitted flag in the local store.
 */
package com.welvovel.history.historyDetail

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.example.app_state.topBarNavigation.NavigateUpAsync
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.HistoryDetailBottomSheetContent
import com.welvovel.features.common.data.NormativeType
import com.welvovel.history.HistoryFixture
import com.welvovel.history.history.SelectionIntention
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HistoryDetailViewModelTest {
    private val fixture = HistoryFixture()
    private val navController by lazy { fixture.navController() }
    private val history by lazy { fixture.historyViewModel() }
    private val detail by lazy { fixture.historyDetailViewModel() }

    @Before
    fun openTheSessionFromTheList() {
        fixture.seed()
        // init is launched in the view model's own scope, so the test then waits for the session
        // groups to fill.
        history.viewModelScope.launch { history.init(navController, DeviceType.AndroidPhone) }
        fixture.awaitUntil { history.localSessionGroups.isNotEmpty() }
        // single() fails unless there is exactly one group holding exactly one session, which is
        // what seed() creates.
        history.onWorkoutSessionSelected(
            history.localSessionGroups.single().sessionInfos.single().workoutSession,
            SelectionIntention.NavigateSession
        )
        detail.viewModelScope.launch { detail.init(navController, DeviceType.AndroidPhone, history, true) }
        fixture.awaitUntil { detail.init }
    }

    @After
    fun tearDown() = fixture.close()

    /**
     * Reads the set again from the box on every call, using the id of the detail's only set, so
     * each assertion sees the stored state.
     */
    private fun storedSet() = fixture.services.boxStore.boxFor(WorkoutSessionSet::class.java).get(detail.sessionSets.single().set.id)

    @Test
    fun aSetsLoadEditedInTheDetailIsUncommittedUntilItIsCommitted() {
        // The reps' sensor data came through POST repetition/data when the detail opened.
        assertNotNull(storedSet().reps.first().data)

        detail.onScheduleEditCardSelected(detail.sessionSets.single())
        detail.setCurrentBottomSheetContent(HistoryDetailBottomSheetContent.Load)
        // The keys are sent one at a time as the keypad sends them, so 5, 2, ., 5 builds 52.5 and
        // enter applies it.
        listOf("5", "2", ".", "5", "enter").forEach {
            detail.onScheduleSetEdited(it, NormativeType.Load, fixture.sheetState, fixture.sheetScope)
        }
        fixture.awaitUntil { storedSet().load == 52.5 }
        assertEquals(true, storedSet().uncommitted)

        // Back to the list as the top bar's back arrow does; the list observes uncommitted data again.
        runBlocking { (fixture.detailAppState.getNavigateUpTopBarAction()!!.navigation as NavigateUpAsync).action() }
        fixture.awaitUntil { history.uncommittedChanges }

        history.onCommitChanges {}
        fixture.awaitUntil { !history.uncommittedChanges }

        // The set is looked up on the server by the seeded set id under the coach's account, and
        // the delta of 0.0 demands exactly 52.5.
        val onServer = fixture.server.store.row(
            "workoutSets", fixture.server.store.accountByEmail("coach@example.org")!!.id, fixture.setId.toString()
        )!!.json
        assertEquals(52.5, onServer["load"].asDouble, 0.0)
        // The local uncommitted flag is polled because it clears only some time after the commit
        // reaches the server.
        fixture.awaitUntil { !storedSet().uncommitted }
    }
}
