/*
 * Tests the analysis home, overview and detail view models against the sessions that
 * SyncedSessionsFixture syncs down. The view models are built through their generated factories.
 * Each `init` is launched on Main from GlobalScope and does not block. The test then calls
 * `awaitUntil`, which pumps the main looper until the expected state appears, so assertions run
 * only after the view model has published its results. `annasOverview` has to come before
 * `openDetail`, because the detail is initialised with the overview it was opened from.
 */
package com.example.analysis

import android.app.Application
import com.example.analysis.analysis.AnalysisViewModel
import com.example.analysis.analysis.AnalysisViewModel_Factory
import com.example.analysis.analysisDetail.AnalysisDetailViewModel
import com.example.analysis.analysisDetail.AnalysisDetailViewModel_Factory
import com.example.analysis.analysisOverview.AnalysisOverviewViewModel
import com.example.analysis.analysisOverview.AnalysisOverviewViewModel_Factory
import com.example.analysis.analysisOverview.SelectionIntention
import com.example.app_state.AppState
import com.welvovel.database.entities.WorkoutSummary
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.VmpMetric
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalysisViewModelsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test starts its own
     * replacement server and services.
     */
    private val fixture = SyncedSessionsFixture()
    private val services get() = fixture.services
    /**
     * Built on first use and then shared by every view model a test creates, so the overview and
     * the detail navigate within one graph.
     */
    private val navController by lazy { fixture.navController() }

    @Before
    fun seed() = fixture.seed()

    @After
    fun tearDown() = fixture.close()

    private fun annasOverview(): AnalysisOverviewViewModel {
        val overview = AnalysisOverviewViewModel_Factory.newInstance(
            AppState(), services.dataStoreManager, fixture.context, services.workoutSummaryService(),
            services.userService(), fixture.exerciseService(), fixture.groupService()
        )
        // The coroutine only makes progress while `awaitUntil` idles the main looper.
        // `AnalysisOverviewType.User` with Anna's id restricts the list to her summaries.
        GlobalScope.launch(Dispatchers.Main) { overview.init(navController, DeviceType.AndroidPhone, AnalysisOverviewType.User, fixture.anna.id) }
        // Two rows are expected: Anna's back squat and front squat summaries. Ben's back squat
        // summary belongs to another user.
        fixture.awaitUntil { overview.filteredSummaries.size == 2 }
        return overview
    }

    /**
     * The detail is opened for Anna's back squat, so it reads the summary that carries the
     * velocity model.
     */
    private fun openDetail(overview: AnalysisOverviewViewModel): AnalysisDetailViewModel {
        val detail = AnalysisDetailViewModel_Factory.newInstance(
            AppState(), services.dataStoreManager, fixture.context, services.accountService(),
            services.workoutSummaryService(), services.workoutSessionService()
        )
        GlobalScope.launch(Dispatchers.Main) {
            detail.init(navController, DeviceType.AndroidPhone, overview, fixture.anna.id, fixture.backSquat.id)
        }
        // Waits until the detail's `init` flag reads true.
        fixture.awaitUntil { detail.init }
        return detail
    }

    @Test
    fun theHomeListsTheTeamsAthletesAndTheirExercises() {
        val home: AnalysisViewModel = AnalysisViewModel_Factory.newInstance(
            AppState(), services.dataStoreManager, fixture.context, services.workoutSummaryService(),
            services.userService(), services.workoutService(), fixture.groupService()
        )
        GlobalScope.launch(Dispatchers.Main) { home.init(navController, DeviceType.AndroidPhone) }
        // Two exercises are expected, back squat and front squat, which are the only ones with
        // synced summaries.
        fixture.awaitUntil { home.filteredExercises.size == 2 }

        assertEquals(listOf("Anna", "Ben"), home.filteredUsers.map { it.name })
        assertEquals(listOf(fixture.backSquat, fixture.frontSquat), home.filteredExercises)
    }

    @Test
    fun anAthletesOverviewShowsEachExercisesOneRepMaxAndTrend() {
        val overview = annasOverview()

        // Newest session first: the back squat (1 May) before the front squat (6 March).
        val summaries = overview.filteredSummaries
        // Ordered by the newest session: the back squat's 1 May session beats the front squat's 6
        // March one.
        assertEquals(listOf(fixture.backSquat.id, fixture.frontSquat.id), summaries.map { it.workoutSummary.exercise.targetId })
        // The seeded summary values 100.0 and 80.0 are shown as "100" and "80".
        assertEquals(listOf("100", "80"), summaries.map { it.oneRM.value })
        assertEquals(listOf(Units.Kg, Units.Kg), summaries.map { it.oneRM.unit })
        // The trends are passed through unchanged from the seeded summaries.
        assertEquals(listOf(0.1, -0.2), summaries.map { it.workoutSummary.trend })
    }

    @Test
    fun aDeletedSummaryLeavesTheOverviewAndAwaitsTheCommit() {
        val overview = annasOverview()
        val frontSquat = overview.filteredSummaries.last().workoutSummary

        // Asking to delete does not delete yet; it raises an alert whose confirm action, run on
        // the next line, performs the deletion.
        overview.onEntitySelected(frontSquat, SelectionIntention.DeleteSummary)
        overview.getAlert()!!.confirmButtonContent.action()

        fixture.awaitUntil { overview.filteredSummaries.size == 1 }
        val stored = services.boxStore.boxFor(WorkoutSummary::class.java).get(frontSquat.id)
        // The row stays in the box flagged deleted and uncommitted, so only a later commit sends
        // the deletion to the server.
        assertTrue(stored.deleted && stored.uncommitted)
    }

    @Test
    fun aChartCardAddedInTheDetailIsThereWhenTheDetailIsOpenedAgain() {
        val overview = annasOverview()
        val detail = openDetail(overview)
        // A strength exercise starts with the 1RM chart over time; the summary's velocity model
        // gives a profile.
        assertEquals(listOf(VmpMetric.EstimatedRm1), detail.graphList.map { it.metricData })
        assertTrue(detail.isValidVelocityProfile)

        // Adds a velocity chart card to the detail.
        detail.onMetricSelected(null, VmpMetric.Velocity, isAdditionalInfo = false)
        fixture.awaitUntil {
            // The recording settings are a flow, so the condition blocks on its first value. The
            // wait ends once the strength chart list has four entries, so the reopened detail
            // reads the saved setting.
            runBlocking { services.dataStoreManager.recordingSettings.first().summaryCharts.strengthSummaryChart.size == 4 }
        }

        // A new detail instance has no in-memory cards, so whatever it shows comes from the stored
        // chart settings.
        val reopened = openDetail(overview)
        assertEquals(listOf(VmpMetric.EstimatedRm1, VmpMetric.Velocity), reopened.graphList.map { it.metricData })
        // Both cards use time as their additional metric.
        assertEquals(listOf(VmpMetric.Time, VmpMetric.Time), reopened.graphList.map { it.additionalMetricData })
        // A rep metric is read from the heaviest load of the sessions.
        assertEquals(85.0, reopened.graphList.last().selectedLoad)
    }
}
