/*
 * Builds the detail screen's state from an AnalysisDetailContext. init copies the exercise, user
 * and sessions once, derives the load list and the average rep distance, picks the chartable
 * metrics, fits the velocity profile and rebuilds the saved chart cards. The UI then edits cards
 * through onMetricSelected, onGraphCardPropertyChange, onDeleteGraphCard and handlePointTapped.
 * These change HistoryGraphCard objects in place and reassign graphList so Compose redraws.
 * Adding, deleting or re-plotting a card writes the card list back through saveSummaryCharts. init
 * has to run before the other calls, since exercise and user are lateinit.
 */
package com.example.analysis.analysisDetail

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.example.analysis.AnalysisDetailContext
import com.example.analysis.AnalysisScreens
import com.example.app_state.AppState
import com.example.app_state.topBarNavigation.BaseTopBarAction
import com.example.app_state.topBarNavigation.NavigateUpTopBarAction
import com.example.ui.theming.orange100
import com.welvovel.core.datastore.DataStoreManager
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.database.entities.ModelType
import com.welvovel.database.entities.User
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.features.common.data.ChartMetrics
import com.welvovel.features.common.data.DeviceType
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getAccountSavedMetricsForSummaryCharts
import com.welvovel.features.common.data.getLoadingMetric
import com.welvovel.features.common.data.getMetricKeysForSummaryCharts
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.data.getVmpMetrics
import com.welvovel.features.common.data.output
import com.welvovel.features.common.data.roundTo
import com.welvovel.features.common.domain.services.AccountService
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.domain.services.WorkoutSummaryService
import com.welvovel.features.common.utils.LineChartDataModel
import com.welvovel.features.common.utils.computeSessionValueOfMetric
import com.welvovel.features.common.viewModels.NavigationViewModel
import com.welvovel.features.common.widgets.VelocityProfileData
import com.welvovel.features.common.widgets.chartLib.chartUtils.LineChartDataType
import com.welvovel.features.common.widgets.chartLib.chartUtils.PointDrawerType
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import com.welvovel.features.common.widgets.chartLib.lineChart.calculatePower
import com.welvovel.features.common.widgets.chartLib.lineChart.createChartData
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * [AnalysisDetailViewModel] holds the chart cards of one athlete in one exercise: a point chart
 * per chosen metric over the sessions of the athlete's summary, and the velocity profile card. The
 * chosen charts are saved per exercise kind through the account settings, so the same cards come
 * back on the next visit.
 */
class AnalysisDetailViewModel @Inject constructor(
    appState: AppState,
    dataStoreManager: DataStoreManager,
    @ApplicationContext context: Context,
    private val accountService: AccountService,
    private val workoutSummaryService: WorkoutSummaryService,
    private val workoutSessionService: WorkoutSessionService
) : NavigationViewModel(appState, dataStoreManager, context) {

    /**
     * LoadChange only swaps the card's load. MetricChange also resets the load and profile data
     * and saves the charts.
     */
    enum class GraphCardChanges { LoadChange, MetricChange }

    /**
     * Tells handlePointTapped whether a point is a summary pair or a point on the velocity
     * profile.
     */
    enum class PointType { Summary, Velocity }

    //region Init
    var init by mutableStateOf(false)
        /**
         * Raised at the end of the first init; once it is true, later init calls only refresh the
         * top bar.
         */
        private set
    /**
     * exercise and user are read by most methods and fail before init has set them; viewTitle
     * guards with isInitialized.
     */
    private lateinit var exercise: Exercise
    private lateinit var user: User
    /**
     * Read once from the session settings in init; it is true until then.
     */
    private var metricUnitSystem by mutableStateOf(true)
    //endregion

    //region Values UI/UX
    /**
     * Cards are changed in place, so every assignment notifies, even of an equal list.
     */
    var graphList by mutableStateOf<List<HistoryGraphCard>>(listOf(), neverEqualPolicy())
        private set
    /**
     * Metrics a card may plot, filled in init from the exercise kind.
     */
    var metrics by mutableStateOf<List<VmpMetric>>(listOf())
        private set
    /**
     * The athlete's sessions in this exercise, oldest first by created.
     */
    var sessions by mutableStateOf<List<WorkoutSession>>(listOf())
        private set

    /**
     * The distinct loads of all sets, ascending; the load selector offers them.
     */
    var sessionLoads by mutableStateOf<List<Double>>(listOf())
        private set
    /**
     * Raised while a missing velocity model is recalculated; updateFinishedAlert then stays raised
     * for two seconds.
     */
    var updateAlert by mutableStateOf(false)
        private set
    var updateFinishedAlert by mutableStateOf(false)
        private set
    /**
     * Set only when initVelocityProfile reaches its end, meaning a falling fit, a positive one-rep
     * max and a positive distance.
     */
    var isValidVelocityProfile by mutableStateOf(false)
        private set
    /**
     * The velocity line and the power line, in that order, once the profile is valid.
     */
    var velocityProfileLineChartData by mutableStateOf<List<LineChartDataModel>>(listOf())
        private set

    /**
     * Base profile. Each velocity card gets a copy, so a tap on one card leaves the others alone,
     * and clearing a tap restores a card from this base.
     */
    private var velocityProfileData: VelocityProfileData? = null

    /**
     * Average rep distance over all sessions, used for the power curve of the velocity profile.
     */
    private var averageDistance = 0.0
    //endregion

    suspend fun init(
        navController: NavController,
        deviceType: DeviceType,
        context: AnalysisDetailContext,
        userId: Long,
        exerciseId: Long
    ) {
        // Returning to this destination keeps the loaded state and only takes the top bar back.
        if (init) {
            analysisDetailSetupTopBar()
            return
        }
        this.navController = navController
        this.deviceType = deviceType

        exercise = context.getExercise(exerciseId)
        user = context.getUser(userId)
        // Sorted oldest first, so cards built from this list hold their sessions in time order.
        sessions = context.getSessions(userId, exerciseId).sortedBy { it.created }
        // Deleted sets are dropped, then distinct and sorted give ascending unique loads; for
        // example, sets at 60, 80 and 60 give [60, 80].
        sessionLoads = sessions.flatMap { it.sets }.filter { !it.deleted }.map { it.load }.distinct().sorted()
        // average of an empty list is NaN, so having no reps yields 0.0, which later rules out the
        // velocity profile.
        averageDistance = sessions.flatMap { it.flatMapReps() }.filter { !it.deleted }
            .map { getPropertyByMetric(it, VmpMetric.Distance) }.average().takeIf { !it.isNaN() } ?: 0.0
        // first reads the current settings once; later changes to them are not followed.
        metricUnitSystem = dataStoreManager.sessionSettings.first().metricUnitSystem

        // The metrics of this exercise kind that a summary chart can show, with the velocity
        // profile card among them.
        val definition = exercise.definition()
        metrics = getVmpMetrics(definition.exerciseType.type, definition.equipmentType.key)
            .filter { it.functions.contains(Function.Analysis) || it == VmpMetric.VelocityChart }

        // Must run before the cards are built, because createGraphCard copies velocityProfileData
        // into a velocity card.
        initVelocityProfile()

        // The saved charts of this exercise kind, each a pair of x and y metric.
        val savedCharts = getAccountSavedMetricsForSummaryCharts(
            metrics,
            getMetricKeysForSummaryCharts(definition, dataStoreManager.recordingSettings.first().summaryCharts)
        )
        // Each saved pair becomes the card's additional (x) metric and main (y) metric.
        graphList = savedCharts.map { createGraphCard(metric = it.yMetric, additionalMetric = it.xMetric) }

        analysisDetailSetupTopBar()
        init = true
        analysisDetailSetupTopBar()
    }

    private fun analysisDetailSetupTopBar() {
        // The top bar is taken over only while the detail destination is current, so an init that
        // finishes after navigating away leaves the other screen's bar alone.
        if (navController.currentBackStackEntry?.destination?.label == AnalysisScreens.AnalysisDetail.route)
            super.setupTopBar()
    }

    fun isMetricUnitSystem(): Boolean = metricUnitSystem

    //region Velocity profile
    private fun hasVelocityProfile(): Boolean {
        // Strength and weightlifting exercises have a profile unless their equipment is a
        // flywheel.
        val definition = exercise.definition()
        return (definition.exerciseType == ExerciseCategory.ExerciseType.Strength ||
                definition.exerciseType == ExerciseCategory.ExerciseType.Weightlifting) &&
                definition.equipmentType != ExerciseTag.EquipmentType.Flywheel
    }

    /**
     * A summary that has sessions but no velocity model yet gets it recalculated from its sessions
     * first, with the banners telling so. The profile is valid when the velocity falls with the
     * load, the estimated one-rep max is positive and the reps have a distance for the power
     * curve.
     */
    private suspend fun initVelocityProfile() {
        if (!hasVelocityProfile()) return
        // Without a summary the profile stays invalid and the velocity card gets no data.
        val summary = workoutSummaryService.getWorkoutSummary(user.id, exercise.id).first() ?: return
        // When the summary has sessions but no velocity model, the sessions are recalculated on
        // the IO dispatcher while updateAlert is raised.
        if (summary.regressions.none { it.key == ModelType.Velocity.key } && sessions.isNotEmpty()) {
            updateAlert = true
            withContext(Dispatchers.IO) { workoutSessionService.recalculateChanged(sessions) }
            updateAlert = false
            updateFinishedAlert = true
            // The two-second hide runs in its own coroutine, so init does not wait for it.
            viewModelScope.launch {
                delay(2_000)
                updateFinishedAlert = false
            }
            summary.regressions.reset()
        }
        val model = summary.regressions.firstOrNull { it.key == ModelType.Velocity.key } ?: return
        // Without ymin the one-rep max cannot be solved, so the profile stays invalid.
        val ymin = model.ymin ?: return
        // a1 must be negative, meaning velocity has to drop as the load rises.
        if (model.a1 >= 0.0) return
        // Solves v = a0 + a1 · load for the load at velocity ymin. For example, a0 = 1.5, a1 =
        // -0.01 and ymin = 0.3 give (0.3 - 1.5) / -0.01 = 120.
        val oneRm = (ymin - model.a0) / model.a1
        // Rejects a non-positive one-rep max and the 0.0 distance left when no rep had a distance.
        if (oneRm <= 0.0 || averageDistance <= 0.0) return

        val velocityLine = LineChartDataModel(
            null, 0.0, LineChartDataType.VelocityProfile, orange100, 2f, PointDrawerType.None, orange100
        )
        val powerLine = LineChartDataModel(
            null, 0.0, LineChartDataType.Power, Color.Gray, 2f, PointDrawerType.None, Color.Gray
        )
        // The power line's points read below come from this call, which uses the fit, the one-rep
        // max and the average distance.
        createChartData(oneRm, model.a0, model.a1, averageDistance, velocityLine, powerLine)
        velocityProfileLineChartData = listOf(velocityLine, powerLine)
        // Shown power is the highest point of the power curve, rounded; it is null when the curve
        // has no points.
        velocityProfileData = VelocityProfileData(
            velocity = ymin,
            power = powerLine.lineChartData.points.maxOfOrNull { it.yValue }?.roundToInt(),
            oneRm = oneRm
        )
        isValidVelocityProfile = true
    }
    //endregion

    //region Cards
    private fun createGraphCard(metric: VmpMetric, additionalMetric: VmpMetric = VmpMetric.Time) =
        HistoryGraphCard(
            uuid = UUID.randomUUID(),
            sessionSubList = sessions,
            metricData = metric,
            selectedLoad = defaultLoad(metric),
            additionalMetricData = additionalMetric,
            velocityProfileData = if (metric == VmpMetric.VelocityChart) velocityProfileData?.copy() else null,
            chartMetrics = ChartMetrics(xMetric = additionalMetric, yMetric = metric)
        )

    /**
     * Rep metrics are read from the sets of one load, the heaviest by default; session metrics
     * take no load.
     */
    private fun defaultLoad(metric: VmpMetric): Double? =
        if (metric.kind == Kind.RepMetric) sessionLoads.maxOrNull() else null

    /**
     * Saved as (x key, y key) pairs in card order. The write runs in viewModelScope, so callers
     * return before it finishes.
     */
    private fun saveSummaryCharts() {
        val charts = graphList.map { it.additionalMetricData.key to it.metricData.key }
        viewModelScope.launch {
            accountService.saveSummaryCharts(charts, exercise)
        }
    }

    /**
     * A null card comes from the add-chart menu and appends a new card whose x metric defaults to
     * Time.
     */
    fun onMetricSelected(card: HistoryGraphCard?, metric: VmpMetric, isAdditionalInfo: Boolean) {
        if (card == null) {
            graphList = graphList + createGraphCard(metric)
            saveSummaryCharts()
        } else {
            onGraphCardPropertyChange(GraphCardChanges.MetricChange, card, metric = metric, isAdditional = isAdditionalInfo)
        }
    }

    fun onDeleteGraphCard(card: HistoryGraphCard) {
        // Removed by uuid; createGraphCard gives each card a random one.
        graphList = graphList.filter { it.uuid != card.uuid }
        saveSummaryCharts()
    }

    fun onGraphCardPropertyChange(
        change: GraphCardChanges,
        card: HistoryGraphCard,
        load: Double? = null,
        metric: VmpMetric? = null,
        isAdditional: Boolean = false
    ) {
        when (change) {
            // A load change saves nothing, because only metric pairs are stored.
            GraphCardChanges.LoadChange -> card.selectedLoad = load
            GraphCardChanges.MetricChange -> {
                // A metric change without a metric leaves the card, its tapped point and graphList
                // untouched.
                if (metric == null) return
                if (isAdditional) {
                    card.additionalMetricData = metric
                } else {
                    card.metricData = metric
                    // Changing the main metric resets the load: to the heaviest load for a rep
                    // metric, and to null for a session metric. It also attaches profile data only
                    // to the velocity chart.
                    card.selectedLoad = defaultLoad(metric)
                    card.velocityProfileData =
                        if (metric == VmpMetric.VelocityChart) velocityProfileData?.copy() else null
                }
                card.chartMetrics = ChartMetrics(xMetric = card.additionalMetricData, yMetric = card.metricData)
                saveSummaryCharts()
            }
        }
        // A tapped point belongs to the chart as it was drawn before the change.
        card.tappedPoint = null
        card.pointChartData = null
        // The list is the same one, but neverEqualPolicy makes the assignment notify, so the
        // changed cards redraw.
        graphList = graphList
    }

    fun getSelectedMetric(card: HistoryGraphCard, isAdditional: Boolean): VmpMetric =
        if (isAdditional) card.additionalMetricData else card.metricData

    /**
     * The load selector needs a rep metric and at least one load.
     */
    fun isWeightSelectorAvailable(card: HistoryGraphCard): Boolean =
        card.metricData.kind == Kind.RepMetric && sessionLoads.isNotEmpty()

    /**
     * True for a velocity card of an exercise kind that has no profile at all; a profile that
     * failed validation does not count here.
     */
    fun isNoVelocityProfileAvailable(card: HistoryGraphCard): Boolean =
        card.metricData == VmpMetric.VelocityChart && !hasVelocityProfile()
    //endregion

    //region Values
    /**
     * The value of the newest session, or of the tapped point when there is one.
     */
    fun computeSessionValue(point: LineChartData.Point?, card: HistoryGraphCard): String =
        if (point == null) {
            // Takes the newest session by createdAt. With no load chosen it falls back to the
            // heaviest load, and to 0.0 when there are no loads.
            computeSessionValueOfMetric(
                card.sessionSubList.sortedBy { it.createdAt }.lastOrNull(),
                card.metricData,
                card.selectedLoad ?: (sessionLoads.maxOrNull() ?: 0.0),
                isMetricUnitSystem()
            )
        } else {
            // Reads the pair stored by handlePointTapped, rounded to the metric's digits, and
            // gives "Not found" when none is stored.
            card.pointChartData?.primaryValue?.roundTo(card.metricData.digits, true) ?: "Not found"
        }

    fun computeOutputOfSelectedLoad(load: Double): ValueUnit =
        load.output(metric = getLoadingMetric(exercise), isMetricUnitSystem = isMetricUnitSystem())

    fun getOutputValueUnit(value: Double, metric: VmpMetric, includeUnit: Boolean): ValueUnit {
        val valueUnit = value.output(metric = metric, isMetricUnitSystem = isMetricUnitSystem())
        // Units.None drops the unit but keeps the converted value.
        return if (includeUnit) valueUnit else valueUnit.copy(unit = Units.None)
    }

    /**
     * A summary chart point shows the session's two values; a velocity profile point shows the
     * velocity and power at its share of the one-rep max.
     */
    fun handlePointTapped(tappedPoint: TappedPoint, graph: HistoryGraphCard, pointType: PointType) {
        val point = tappedPoint.point
        // A null point clears the tap on this card.
        graph.tappedPoint = point
        when (pointType) {
            // Stores the y value as primary and the x value as secondary; a null point clears
            // them.
            PointType.Summary -> graph.pointChartData =
                point?.let { PointChartData(primaryValue = it.yValue.toDouble(), secondaryValue = it.xValue.toDouble()) }

            // Only a card that already holds profile data changes; a null point restores the base
            // profile.
            PointType.Velocity -> graph.velocityProfileData = graph.velocityProfileData?.let { data ->
                if (point == null) velocityProfileData?.copy()
                else {
                    // The x value of the profile is the share of the one-rep max.
                    val load = point.xValue * data.oneRm
                    // For example, x = 0.8 with a one-rep max of 120 gives a load of 96 and 80
                    // percent. Power comes from the tapped velocity, that load and the average
                    // distance.
                    data.copy(
                        velocity = point.yValue.toDouble(),
                        power = calculatePower(point.yValue.toDouble(), load, averageDistance).roundToInt(),
                        selectedWeight = load,
                        percentOfOneRm = (point.xValue * 100).roundToInt()
                    )
                }
            }
        }
        graphList = graphList
    }
    //endregion

    //region TopBar
    override fun navigateUpAction(): BaseTopBarAction {
        // The detail screen shows a navigate-up action and, from topBarAction, no other action.
        return NavigateUpTopBarAction()
    }

    override fun topBarAction(): BaseTopBarAction? {
        return null
    }

    override fun viewTitle(context: Context): String {
        // Empty until init has set the exercise.
        return if (::exercise.isInitialized) exercise.name1 else ""
    }
    //endregion
}
