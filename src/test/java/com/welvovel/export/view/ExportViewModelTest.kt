package com.welvovel.export.view

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.example.analysis.SyncedSessionsFixture
import com.example.app_state.AppState
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.VmpMetric
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExportViewModelTest {
    private val fixture = SyncedSessionsFixture()
    private val viewModel by lazy {
        ExportViewModel_Factory.newInstance(
            AppState(), fixture.services.dataStoreManager, fixture.context, fixture.services.workoutSessionService(),
            fixture.services.userService(), fixture.exerciseService(), fixture.groupService()
        )
    }

    /**
     * Anna and Ben and the back squat as their selection screens hand them back, and one metric of
     * each kind picked in the metric sheet and saved with its Done action.
     */
    @Before
    fun chooseAthletesExerciseAndMetrics() {
        fixture.seed()
        GlobalScope.launch(Dispatchers.Main) { viewModel.init(fixture.navController(), DeviceType.AndroidPhone) }
        fixture.awaitUntil { viewModel.init }
        viewModel.selectUser(listOf(fixture.anna, fixture.ben))
        viewModel.selectExercises(listOf(fixture.backSquat))
        viewModel.navigateToSelectedExportItemDropdown(ExportItems.Metrics, fixture.sheetScope, fixture.sheetState)
        listOf(VmpMetric.Velocity, VmpMetric.Load, VmpMetric.EstimatedRm1).forEach { metric ->
            viewModel.onMetricSelected(viewModel.selectableMetricDataList.first { it.metric == metric })
        }
        viewModel.topBarSync()
        fixture.awaitUntil { viewModel.selectedMetrics.size == 3 && viewModel.bottomSheetContent == null }
    }

    @After
    fun tearDown() = fixture.close()

    private fun export(from: LocalDate, to: LocalDate) {
        viewModel.onStartDateSelected(from)
        viewModel.onEndDateSelected(to)
        GlobalScope.launch(Dispatchers.Main) { viewModel.topBarAsync() }
    }

    @Test
    fun theExportedFileHoldsTheSpansSetsAndRepsAndIsShared() {
        export(LocalDate.of(2024, 3, 1), LocalDate.of(2024, 3, 31))
        fixture.awaitUntil { viewModel.exportShareIntent != null }

        val send = viewModel.exportShareIntent!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.welvovel.FileProvider", uri.authority)
        assertEquals("Welvovel_20240301_20240331.tsv", uri.lastPathSegment)
        val rows = viewModel.exportCsvFile!!.readLines().map { it.split('\t') }

        assertEquals(listOf("Date", "User", "Exercise", "Estimated 1RM[kg]", "Load[kg]", "Avg. velocity[m/s]"), rows.first())
        // Anna's and Ben's back squat in March, one row per rep; Anna's front squat and her May
        // session are not part of it.
        assertEquals(
            listOf(
                listOf("2024.03.05 10.00.00", "Anna", "100", "80", "0.8"),
                listOf("2024.03.05 10.00.00", "Anna", "100", "80", "0.7"),
                listOf("2024.03.10 10.00.00", "Ben", "100", "100", "0.8"),
                listOf("2024.03.10 10.00.00", "Ben", "100", "100", "0.7"),
            ),
            rows.drop(1).map { it.take(2) + it.drop(3) }
        )
    }

    @Test
    fun aSpanWithoutSessionsShowsTheEmptyDataAlert() {
        export(LocalDate.of(2023, 1, 1), LocalDate.of(2023, 12, 31))
        fixture.awaitUntil { viewModel.getAlert() != null }

        assertEquals("No data found", viewModel.getAlert()!!.title)
        assertNull(viewModel.exportShareIntent)
    }
}
