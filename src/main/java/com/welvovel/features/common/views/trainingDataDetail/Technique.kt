/*
 * Renders the technique view of a workout session: a graph area above and a scrolling row of set
 * cards below. On each recomposition it finds the highest selected-metric value over all reps. It
 * looks up the visual data of the selected set and rep, and fills the value lists shown on each
 * graph card. Those values describe the whole rep, or only the chart point passed in `point`.
 * Selecting a rep in the set row reports upward through `onItemSelected`; the caller's new `item`
 * then drives the graphs and the scroll effect. `techniqueSetItems` builds the set cards, and
 * `RepVideoItem` places the rep video at the head of the list layout.
 */
package com.welvovel.features.common.views.trainingDataDetail

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DirectionsRun
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theming.innerPadding
import com.example.ui.theming.outerPadding
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.VMP_Card
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.data.roundTo
import com.welvovel.features.common.views.camera.RepVideoFileDescription
import com.welvovel.features.common.views.camera.VideoPlayer
import com.welvovel.features.common.widgets.PopupMenuItems
import com.welvovel.features.common.widgets.Vmp_DropDownMenu
import com.welvovel.features.common.widgets.itemModifier
import com.welvovel.features.common.widgets.chartLib.chartUtils.TappedPoint
import com.welvovel.features.common.widgets.chartLib.lineChart.LineChartData
import com.welvovel.resources.common.toDoubleDecimal
import kotlin.math.abs

/**
 * Stateless apart from the scroll state: every value shown comes from the parameters. Selection,
 * metric choice, tapped points and deletions are only reported through the callbacks. The caller
 * must feed the results back as `item`, `selectedMetric` and `point`. `graphListState` picks
 * between a fixed two-by-two grid and a scrolling list of large cards. `isValidForTrajectory` and
 * `isFlyWheelExercise` decide which graph cards appear.
 */
@Composable
fun Technique(
    sets: List<WorkoutSessionSet>,
    repComplexVisualData: List<RepComplexVisualData>,
    graphListState: Boolean,
    metrics: List<VmpMetric>,
    selectedMetric: VmpMetric,
    onSelectedMetricChange: (VmpMetric) -> Unit,
    item: PerformanceAndTechniqueViewModel.SelectedSessionItem?,
    isValidForTrajectory: Boolean,
    isFlyWheelExercise: Boolean,
    onItemSelected: (PerformanceAndTechniqueViewModel.SelectedSessionItem?) -> Unit,
    point: LineChartData.Point?,
    lastVideoSeekTimeInMillis: Long,
    blockVideoPointTapping: Boolean,
    onPointTapped: (TappedPoint) -> Unit,
    onVideoTapped: (Long, Long) -> Unit,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
    getUserOutputForLoadMetric: (Double, Boolean, Exercise) -> ValueUnit,
    exercise: Exercise,
    deleteSet: (WorkoutSessionSet) -> Unit,
    deleteRep: (WorkoutSessionRep) -> Unit,
    modifier: Modifier = Modifier,
    repVideoFileDescription: RepVideoFileDescription? = null,
    repVideoFileUri: Uri?,
    videoPositionInMilliseconds: Long?,
    isMetricUnitSystem: Boolean,
    isTablet: Boolean
) {

    // The largest selected-metric value over every rep in every set, passed to `itemModifier` for
    // each rep row. Values count only when the metric is a `Kind.RepMetric` whose functions lack
    // `Function.Chart`; any other metric gives 0 for every rep. A set with no reps contributes 0.0
    // through `maxOfOrNull`. Example: reps worth 0.8 and 1.1 in set 1 and 0.9 in set 2 give 1.1f.
    val maxValueBasedOnMetric = if (sets.isNotEmpty()) {
        // `maxOf` throws on an empty collection, which is why the empty `sets` case is answered
        // with 0.0f before this call.
        sets.maxOf { set ->
            set.reps.maxOfOrNull { rep ->
                if (
                    selectedMetric.kind == Kind.RepMetric &&
                    selectedMetric.functions.contains(Function.Chart).not()
                ) getPropertyByMetric(rep, selectedMetric)
                else 0.0
            } ?: 0.0
        }.toFloat()
    } else 0.0f

    // These lists hold the values printed on each graph card. They start empty, so any branch
    // below that does not assign one leaves that card with no values. An example is the
    // orientation list when no trajectory is valid.
    var topDisplayVelocity: List<ValueUnit> = emptyList()
    var topDisplayForce: List<ValueUnit> = emptyList()
    var topDisplayForceFlyWheel: List<ValueUnit> = emptyList()
    var topDisplayTwoD: List<ValueUnit> = emptyList()
    var topDisplayOrientation: List<ValueUnit> = emptyList()

    // Visual data of the selected rep, matched on both set order and rep order. It is null when
    // nothing is selected, when the selection names a set but no rep, or when no entry carries
    // that pair.
    val data = item?.rep?.let { selectedRep ->
        repComplexVisualData.find { visualData ->
            visualData.setNr == item.set.order &&
                    visualData.repNr == selectedRep.order
        }
    }

    // With no tapped chart point the values summarise the whole selected rep, and only if its
    // visual data exists. With a tapped point they describe that single point.
    if (point == null) {
        if (data != null) {
            // Mean of `vz` over the force chart's raw datapoints, rounded to two places. The text
            // falls back to "0.0" when the force model or its datapoints are null.
            topDisplayVelocity = listOf(
                ValueUnit(
                    toDisplay = data.forceLineChartDataModel?.datapoints?.map { it.vz }?.average()
                        ?.let { it.roundTo(2) } ?: "0.0",
                    unit = Units.MeterPerSecond
                ),
            )

            // The flywheel card shows the rep's `force()` rounded with `roundTo(0, true)`, or "0"
            // when the selection has no rep.
            topDisplayForceFlyWheel = listOf(
                ValueUnit(
                    toDisplay = item?.rep?.let { it.force().roundTo(0, true) } ?: "0",
                    unit = Units.Newton
                ),
            )
            // In whole-rep mode the force and power card shows a single value: the rep's
            // `powerPeak()` in watts, with "0" as fallback.
            topDisplayForce = listOf(
                ValueUnit(
                    toDisplay = item?.rep?.let { it.powerPeak().roundTo(0, true) }
                        ?: "0",
                    unit = Units.Watt
                ),
            )

            // The `!!` makes the frontal, sagittal, rotation and inclination models a precondition
            // whenever trajectory is valid and a rep with data is selected. Each value takes the
            // chart's x range and scales it by 100 before truncating to an integer for
            // centimetres.
            if (isValidForTrajectory) {
                // Largest deviation; when every value is negative the magnitude of the minimum is shown
                topDisplayTwoD = listOf(
                    ValueUnit(
                        "±",
                        data.frontalLineChartDataModel!!.lineChartData.points.let { points ->
                            val maxX = points.maxOfOrNull { it.xValue }
                            // Example: x values -0.03 to 0.05 give maxX 0.05, shown as "5". Values
                            // from -0.04 to -0.01 give a negative maxX, so abs(-0.04) is shown as
                            // "4". An empty point list gives a null maxX, which falls to the else
                            // branch, where the missing minimum also defaults to 0, so "0" is
                            // shown.
                            if ((maxX ?: 0f) < 0f) {
                                (abs(points.minOfOrNull { it.xValue } ?: 0f) * 100).toInt().toString()
                            } else {
                                ((maxX ?: (abs(points.minOfOrNull { it.xValue } ?: 0f) + 0f)) * 100).toInt()
                                    .toString()
                            }
                        },
                        Units.Centimeter
                    ),
                    ValueUnit(
                        "±",
                        data.sagittalLineChartDataModel!!.lineChartData.points.let { points ->
                            val maxX = points.maxOfOrNull { it.xValue }
                            // Same rule as the frontal value, applied to the sagittal chart's x
                            // values.
                            if ((maxX ?: 0f) < 0f) {
                                (abs(points.minOfOrNull { it.xValue } ?: 0f) * 100).toInt().toString()
                            } else {
                                ((maxX ?: (abs(points.minOfOrNull { it.xValue } ?: 0f) + 0f)) * 100).toInt()
                                    .toString()
                            }
                        },
                        Units.Centimeter
                    ),
                )

                // Orientation uses the y values of the rotation and inclination charts as degrees,
                // with no scaling, truncated by `toInt`.
                topDisplayOrientation = listOf(
                    ValueUnit(
                        "±",
                        data.rotationLineChartDataModel!!.lineChartData.points.let { points ->
                            val maxY = points.maxOfOrNull { it.yValue }
                            // Example: y values up to 12.7 give "12". Values from -8.9 to -3.2
                            // have a negative maximum, so abs(-8.9) truncates to "8".
                            if ((maxY ?: 0f) < 0f) {
                                abs(points.minOfOrNull { it.yValue } ?: 0f).toInt().toString()
                            } else {
                                (maxY ?: (abs(points.minOfOrNull { it.yValue } ?: 0f) + 0f)).toInt().toString()
                            }
                        },
                        Units.Degree
                    ),
                    ValueUnit(
                        "±",
                        data.inclinationLineChartDataModel!!.lineChartData.points.let { points ->
                            val maxY = points.maxOfOrNull { it.yValue }
                            // Same rule as rotation, applied to the inclination chart's y values.
                            if ((maxY ?: 0f) < 0f) {
                                abs(points.minOfOrNull { it.yValue } ?: 0f).toInt().toString()
                            } else {
                                (maxY ?: (abs(points.minOfOrNull { it.yValue } ?: 0f) + 0f)).toInt().toString()
                            }
                        },
                        Units.Degree
                    ),
                )

            }
        }
    } else {
        topDisplayVelocity = listOf(
            ValueUnit(
                toDisplay = point.repDataPoint?.let { it.vz.toDouble().toDoubleDecimal() }.toString(),
                unit = Units.MeterPerSecond
            ),
            ValueUnit(
                toDisplay = point.repDataPoint?.let { (it.az * 9.81).toDoubleDecimal() }
                    .toString(),
                unit = Units.MeterPerSecondSquared
            ),
        )

        // Force is (az + 1) × 9.81 × set load, and power is that force times `vz`. Example: az 0.2
        // and load 50 give 588.6 N; with vz 0.8 that becomes 470.88 W, both rounded with
        // `roundTo(0, true)`. The `!!` requires a selected item whose set has a load whenever the
        // tapped point carries rep data.
        topDisplayForce = listOf(
            ValueUnit(
                toDisplay = point.repDataPoint?.let { (((it.az + 1.0) * 9.81) * item?.set?.load!!).roundTo(0, true) }
                    .toString(),
                unit = Units.Newton
            ),
            ValueUnit(
                toDisplay = point.repDataPoint?.let {
                    (((it.az + 1.0) * 9.81) * item?.set?.load!! * it.vz).roundTo(0, true)
                }.toString(),
                unit = Units.Watt
            ),
        )

        // Flywheel point values: `f` times the set load, with a missing load counted as 0.0 so the
        // force becomes 0. The second value is the point's `vz`.
        topDisplayForceFlyWheel = listOf(
            ValueUnit(
                toDisplay = point.repDataPoint?.let { (it.f * (item?.set?.load ?: 0.0)).roundTo(0, true) }.toString(),
                unit = Units.Newton
            ),
            ValueUnit(
                toDisplay = point.repDataPoint?.let { it.vz.toDouble().toDoubleDecimal() }.toString(),
                unit = Units.MeterPerSecond
            ),
        )

        // The 2D values are the point's `sy` and then `sx`, each multiplied by 100 and truncated.
        // The first entry therefore comes from `sy`.
        if (isValidForTrajectory) {
            topDisplayTwoD = listOf(
                ValueUnit(
                    "±",
                    point.repDataPoint?.let { (it.sy * 100).toInt() }.toString(),
                    Units.MeterPerSecond
                ),
                ValueUnit(
                    "±",
                    point.repDataPoint?.let { (it.sx * 100).toInt() }.toString(),
                    Units.MeterPerSecond
                ),
            )
            // Orientation needs the rep's charts, so it is filled only when visual data exists.
            // The tapped point is matched by equal `repDataPoint` in the rotation and inclination
            // charts; no match leaves the text "null".
            if (data != null) {
                topDisplayOrientation = listOf(
                    ValueUnit(
                        toDisplay = data.rotationLineChartDataModel!!.lineChartData.points
                            .find { it.repDataPoint == point.repDataPoint }?.yValue?.toInt().toString(),
                        unit = Units.Degree
                    ),
                    ValueUnit(
                        toDisplay = data.inclinationLineChartDataModel!!.lineChartData.points
                            .find { it.repDataPoint == point.repDataPoint }?.yValue?.toInt()
                            .toString(),
                        unit = Units.Degree
                    ),
                )
            }
        }
    }

    // Outer column: the graph area and the set card are stacked from the top, or a message is
    // shown when there are no sets.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Without sets neither the graphs nor the set row make sense, so only the message is
        // shown.
        if (sets.isNotEmpty()) {
            // This box is the only weighted child of the column. Its .5f weight is the whole
            // weight total, so it takes all height left after the set card has measured its
            // wrapped content.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(.5f),
                contentAlignment = Alignment.TopStart
            ) {
                // `graphListState` false gives a fixed two-row grid of small cards. True gives a
                // lazy, scrollable list of large cards headed by the video.
                if (graphListState.not()) {
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth()
                            .padding(bottom = outerPadding),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Top grid row: the velocity card, or the flywheel card, on the left; the
                        // 2D card or an empty placeholder on the right. Both are weighted 1f so
                        // they split the width evenly.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(bottom = innerPadding),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The left column holds exactly one card, chosen by whether the
                            // exercise is a flywheel exercise.
                            Column(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .weight(1f)
                                    .padding(end = innerPadding),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Flywheel exercises get the combined card. The flywheel force and
                                // velocity models go in the two slots after the force and power
                                // slots, with `topDisplayForceFlyWheel` as their values.
                                if (isFlyWheelExercise) {
                                    GraphCard(
                                        GraphCardContent.VelocityAndForce,
                                        GraphCardSize.Small,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        data?.forceFlyWheelLineChartDataModel,
                                        data?.velocityFlyWheelLineChartDataModel,
                                        topDisplayForceFlyWheel,
                                        null,
                                        point,
                                        { onPointTapped(it) },
                                        isTablet,
                                        Modifier
                                            .fillMaxWidth()
                                            .weight(1f)
                                            .padding(bottom = innerPadding)
                                    )
                                } else {
                                    // Other exercises get the velocity card, fed with the velocity
                                    // and acceleration models and `topDisplayVelocity`.
                                    GraphCard(
                                        GraphCardContent.Velocity,
                                        GraphCardSize.Small,
                                        data?.velocityLineChartDataModel,
                                        data?.accelerationLineChartDataModel,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        topDisplayVelocity,
                                        null,
                                        point,
                                        { onPointTapped(it) },
                                        isTablet,
                                        Modifier
                                            .fillMaxWidth()
                                            .weight(1f)
                                            .padding(bottom = innerPadding)
                                    )
                                }
                            }
                            // The 2D card gets the frontal and sagittal models and appears only
                            // when trajectory is valid.
                            if (isValidForTrajectory) {
                                GraphCard(
                                    GraphCardContent.TowD,
                                    GraphCardSize.Small,
                                    null,
                                    null,
                                    data?.frontalLineChartDataModel,
                                    data?.sagittalLineChartDataModel,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    topDisplayTwoD,
                                    null,
                                    point,
                                    { onPointTapped(it) },
                                    isTablet,
                                    Modifier
                                        .fillMaxHeight()
                                        .weight(1f)
                                        .padding(start = innerPadding)
                                )
                            } else {
                                // Placeholder with the same weight, so the left card keeps half
                                // the row when there is no 2D card.
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .weight(1f)
                                        .padding(start = innerPadding)
                                )
                            }
                        }
                        // Bottom grid row: the force and power card, or a placeholder, on the
                        // left; the rep video, or a placeholder, on the right.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(top = innerPadding),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // Flywheel exercises already show force in the top row, so the force
                            // and power card is shown only for the others.
                            if (isFlyWheelExercise.not()) {
                                GraphCard(
                                    GraphCardContent.ForceAndPower,
                                    GraphCardSize.Small,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    data?.forceLineChartDataModel,
                                    data?.powerLineChartDataModel,
                                    null,
                                    null,
                                    topDisplayForce,
                                    null,
                                    point,
                                    { onPointTapped(it) },
                                    isTablet,
                                    Modifier
                                        .fillMaxWidth()
                                        .weight(1f)
                                        .padding(bottom = innerPadding)
                                )
                            } else {
                                // Placeholder keeping the video in the right half for flywheel
                                // exercises.
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .weight(1f)
                                        .padding(start = innerPadding)
                                )
                            }
                            // The video appears only when a video description was passed in; the
                            // URI alone is not enough.
                            if (repVideoFileDescription != null) {

                                // The square video is synced with the velocity chart of the
                                // selected rep. Chart taps inside the player go to
                                // `onPointTapped`, and player position changes go to
                                // `onVideoTapped`.
                                VideoPlayer(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .weight(1f)
                                        .aspectRatio(1f)
                                        .clip(
                                            MaterialTheme.shapes.medium
                                        ),
                                    topLineChartDataModel = data?.velocityLineChartDataModel,
                                    onPointTapped = { tappedPoint -> onPointTapped(tappedPoint) },
                                    onPointChanged = onVideoTapped,
                                    videoPositionInMilliseconds = videoPositionInMilliseconds,
                                    repVideoFileDescription = repVideoFileDescription,
                                    repVideoFileUri = repVideoFileUri,
                                    blockVideoPointTapping = blockVideoPointTapping,
                                    lastVideoSeekTimeInMillis = lastVideoSeekTimeInMillis
                                )
                            } else {
                                // Empty box of equal weight so the left card keeps half of the
                                // bottom row without a video.
                                Box(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .weight(1f)
                                        .padding(start = innerPadding)
                                )
                            }
                        }
                    }
                } else {
                    // List layout: the video comes first, then one large card per graph type.
                    // `RepVideoItem` draws nothing when there is no description, leaving just the
                    // cards.
                    LazyColumn {
                        item {
                            RepVideoItem(
                                repVideoFileDescription = repVideoFileDescription,
                                data = data,
                                onPointTapped = onPointTapped,
                                onVideoTapped = onVideoTapped,
                                videoPositionInMilliseconds = videoPositionInMilliseconds,
                                repVideoFileUri = repVideoFileUri,
                                blockVideoPointTapping = blockVideoPointTapping,
                                lastVideoSeekTimeInMillis = lastVideoSeekTimeInMillis
                            )
                        }
                        // The trajectory check runs before the flywheel check. A flywheel exercise
                        // that is valid for trajectory therefore gets the four-card list, not the
                        // combined flywheel card.
                        val graphItems = if (isValidForTrajectory) {
                            listOf(
                                GraphCardContent.Velocity,
                                GraphCardContent.ForceAndPower,
                                GraphCardContent.TowD,
                                GraphCardContent.Orientation
                            )
                        } else if (isFlyWheelExercise) {
                            // Flywheel exercises without trajectory show only the combined
                            // velocity and force card.
                            listOf(
                                GraphCardContent.VelocityAndForce
                            )
                        } else {
                            // The default list holds the velocity card and the force and power
                            // card.
                            listOf(
                                GraphCardContent.Velocity,
                                GraphCardContent.ForceAndPower
                            )
                        }
                        // Every card in the list shares the same full-width, wrap-height modifier
                        // with bottom spacing, and uses the large size.
                        items(graphItems) { graphCardContent ->
                            val cardModifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .padding(bottom = innerPadding)
                            // Each content type maps to the same model slots the grid uses. The
                            // else branch draws nothing for any other content value.
                            when (graphCardContent) {
                                // Velocity and acceleration models, with `topDisplayVelocity` as
                                // the values.
                                GraphCardContent.Velocity -> GraphCard(
                                    graphCardContent,
                                    GraphCardSize.Large,
                                    data?.velocityLineChartDataModel,
                                    data?.accelerationLineChartDataModel,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    topDisplayVelocity,
                                    null,
                                    point,
                                    { onPointTapped(it) },
                                    isTablet,
                                    cardModifier
                                )
                                // Force and power models, with `topDisplayForce`: one value in
                                // whole-rep mode, two in point mode.
                                GraphCardContent.ForceAndPower -> GraphCard(
                                    graphCardContent,
                                    GraphCardSize.Large,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    data?.forceLineChartDataModel,
                                    data?.powerLineChartDataModel,
                                    null,
                                    null,
                                    topDisplayForce,
                                    null,
                                    point,
                                    { onPointTapped(it) },
                                    isTablet,
                                    cardModifier
                                )
                                // Frontal and sagittal models, with `topDisplayTwoD`.
                                GraphCardContent.TowD -> GraphCard(
                                    graphCardContent,
                                    GraphCardSize.Large,
                                    null,
                                    null,
                                    data?.frontalLineChartDataModel,
                                    data?.sagittalLineChartDataModel,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    topDisplayTwoD,
                                    null,
                                    point,
                                    { onPointTapped(it) },
                                    isTablet,
                                    cardModifier
                                )
                                // The orientation card exists only in the grid-free list layout.
                                // Its values are filled only when trajectory is valid and, in
                                // point mode, when the rep's data exists.
                                GraphCardContent.Orientation -> GraphCard(
                                    graphCardContent,
                                    GraphCardSize.Large,
                                    null,
                                    null,
                                    null,
                                    null,
                                    data?.rotationLineChartDataModel,
                                    data?.inclinationLineChartDataModel,
                                    null,
                                    null,
                                    null,
                                    null,
                                    topDisplayOrientation,
                                    null,
                                    point,
                                    { onPointTapped(it) },
                                    isTablet,
                                    cardModifier
                                )
                                // Flywheel force and velocity models, with
                                // `topDisplayForceFlyWheel`.
                                GraphCardContent.VelocityAndForce -> GraphCard(
                                    graphCardContent,
                                    GraphCardSize.Large,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    data?.forceFlyWheelLineChartDataModel,
                                    data?.velocityFlyWheelLineChartDataModel,
                                    topDisplayForceFlyWheel,
                                    null,
                                    point,
                                    { onPointTapped(it) },
                                    isTablet,
                                    cardModifier
                                )
                                else -> {}
                            }
                        }
                    }
                }
            }
            // Lower card holding the metric picker and the horizontally scrolling set cards; it
            // wraps its content height.
            VMP_Card(
                modifier = Modifier
                    .padding(bottom = paddingXL)
                    .wrapContentHeight()
                    .fillMaxWidth()
            ) {
                Column(
                    modifier = Modifier.padding(paddingM),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Picking a metric only reports it. The caller must pass the new value back as
                    // `selectedMetric` before the maximum and the rep values change.
                    Vmp_DropDownMenu(
                        items = metrics,
                        selectedItem = selectedMetric,
                        onItemSelected = { onSelectedMetricChange(it) },
                        modifier = Modifier
                            .padding(bottom = paddingXL),
                        isMetric = isMetricUnitSystem
                    )
                    // The list state is remembered, so the row keeps its scroll position across
                    // recompositions and can be scrolled from the effect below.
                    val state = rememberLazyListState()

                    // Keyed on `item`, this restarts whenever the selection changes and animates
                    // the row to the selected set's card. `indexOf` uses equality and returns -1
                    // for an unknown set, which is skipped. The index equals the lazy item index
                    // because `techniqueSetItems` emits exactly one item per set, in list order.
                    LaunchedEffect(key1 = item) {
                        if (item != null) {
                            val index = sets.indexOf(item.set)
                            if (index >= 0) {
                                state.animateScrollToItem(index)
                            }
                        }
                    }

                    // The row content comes entirely from `techniqueSetItems`, which adds one lazy
                    // item per set.
                    LazyRow(state = state) {
                        techniqueSetItems(
                            sets = sets,
                            repComplexVisualData = repComplexVisualData,
                            selectedMetric = selectedMetric,
                            item = item,
                            onItemSelected = onItemSelected,
                            isTablet = isTablet,
                            isValidForTrajectory = isValidForTrajectory,
                            getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric,
                            maxValueBasedOnMetric = maxValueBasedOnMetric,
                            getUserOutputForLoadMetric = getUserOutputForLoadMetric,
                            deleteSet = deleteSet,
                            deleteRep = deleteRep,
                            exercise = exercise
                        )
                    }

                }
            }
        } else {
            // Shown in place of both the graphs and the set row when the session has no sets.
            Text(
                text = "There is no data to display",
                modifier = Modifier
                    .fillMaxWidth(),
                color = MaterialTheme.colors.primary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h5
            )
        }

    }
}

/**
 * Adds one lazy item per set. A set without reps shows a message. Any other set shows a card with
 * an options menu and a header carrying the set number and, for trajectory data, the rep count.
 * One clickable row per rep shows its value in user units, and the current selection is
 * highlighted. A click reports the set and rep pair through `onItemSelected`.
 */
@OptIn(ExperimentalMaterialApi::class)
private fun LazyListScope.techniqueSetItems(
    sets: List<WorkoutSessionSet>,
    repComplexVisualData: List<RepComplexVisualData>,
    selectedMetric: VmpMetric,
    item: PerformanceAndTechniqueViewModel.SelectedSessionItem?,
    onItemSelected: (PerformanceAndTechniqueViewModel.SelectedSessionItem) -> Unit,
    isTablet: Boolean,
    isValidForTrajectory: Boolean,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
    maxValueBasedOnMetric: Float,
    getUserOutputForLoadMetric: (Double, Boolean, Exercise) -> ValueUnit,
    deleteSet: (WorkoutSessionSet) -> Unit,
    deleteRep: (WorkoutSessionRep) -> Unit,
    exercise: Exercise,
) {
    // The index is used both to read the reps and to decide whether a spacer follows this set's
    // card.
    itemsIndexed(sets) { index, set ->


        val reps = sets[index].reps
        // A set with no reps gets a centred message instead of a card, so it still takes its place
        // in the row.
        if (reps.isEmpty()) {
            Text(
                text = "No reps for set ${set.order}",
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colors.primary,
                textAlign = TextAlign.Center,
            )
        } else {
            var flag = false;

            // The weighted menu is chosen when any set in the whole list is weighted, so every
            // card in the row gets the same kind of menu. The menu receives `deleteSet`,
            // `deleteRep`, this set and a null rep as its arguments.
            var setOptions: List<OptionMenuItem<Function4<(WorkoutSessionSet) -> Unit, (WorkoutSessionRep) -> Unit, WorkoutSessionSet?, WorkoutSessionRep?, Unit>>> = if (sets.any { it.isWeighted() == true }) {
                setDropdownItemsWeight
            } else {
                setDropdownItemsNew
            }

            // The card is 160 dp wide on tablets and 300 dp otherwise, with end padding separating
            // it from the next card.
            VMP_Card(
                modifier = Modifier
                    .wrapContentHeight(Alignment.Top)
                    .padding(end = innerPadding)
                    .width(width = if (isTablet) 160.dp else 300.dp),
                footerButtonTitle = null,
                onHeaderButtonClicked = null,
                onFooterButtonClicked = null,
                headerButton = {
                    OptionMenuButton(
                        flag,
                        OptionMenuData1(
                            icon = R.drawable.baseline_more_vert_24_tmbf3k,
                            title = "Options",
                            content = PopupMenuItems(
                                Modifier,
                                setOptions,
                                listOf(deleteSet, deleteRep, set, null),
                                false,
                                null
                            ),
                            isInView = true
                        ),
                        MaterialTheme.colors.surface,
                        modifier = Modifier.fillMaxWidth(),
                        size = 12,
                        isIconVectorType = false,
                        fa11 = bodyOutline,
                        onBackground = null
                    )
                },
                header = {
                    ListItem(
                        icon = {
                            IconTextCapsule(
                                text = "Set ${set.order}",
                                icon = if (set.isWeighted()) Icons.Default.FitnessCenter else Icons.Default.DirectionsRun,
                                size = TextCapsuleSize.SMALL,
                                shape = MaterialTheme.shapes.medium,
                                isTablet = isTablet
                            )
                        }
                    ) {
                        // create a text to display the number of reps
                        val numberOfReps = reps.size
                        // The count line appears only for trajectory-valid exercises. A weighted
                        // set shows reps, an "x", then the load converted by
                        // `getUserOutputForLoadMetric` with its unit. The load is converted twice,
                        // once for the number and once for the unit, and a missing load counts as
                        // 0.0. Example: 5 reps start the text "5x"; an unweighted set shows just
                        // "5".
                        if (isValidForTrajectory){
                            Text(
                                text = (if (set.isWeighted()) "${numberOfReps}x${
                                    getUserOutputForLoadMetric(
                                        set.load ?: 0.0,
                                        true,
                                        exercise
                                    ).toDisplay
                                }${
                                    getUserOutputForLoadMetric(
                                        set.load ?: 0.0,
                                        true,
                                        exercise
                                    ).unit
                                }" else "$numberOfReps"), modifier = Modifier.fillMaxWidth(),
                                style = styleS,
                                color = MaterialTheme.colors.primary,
                                textAlign = TextAlign.Center,
                            )
                        }

                    }
                }
            ) {
                // The reps are stacked with 4 dp between rows, inset horizontally by `paddingXL`.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = paddingXL),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The shown value is always built from `rep.velocityMean`, passed to the
                    // converter together with the selected metric and false.
                    reps.forEach { rep ->
                        val valueInUserUnits = getUserOutputValueUnitForMetric(
                            rep.velocityMean,
                            selectedMetric,
                            false
                        )

                        // `repItem` is handed to `itemModifier`; the click handler below builds
                        // its own equal pair instead of reusing it.
                        val repItem = PerformanceAndTechniqueViewModel.SelectedSessionItem(
                            set,
                            rep
                        )

                        // The row's styling comes from `itemModifier`, which receives the metric,
                        // this set and rep, the maximum computed in `Technique`, all sets and the
                        // pair.
                        val modifier = itemModifier(
                            selectedMetric,
                            set,
                            rep,
                            maxValueBasedOnMetric,
                            sets,
                            repItem
                        )
                        // The row centres the single list item that makes up a rep entry.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center
                        ) {
                            // The capsule shows the rep order. It is marked selected only when
                            // both the selected set and the selected rep equal this row's pair.
                            ListItem(
                                icon = {
                                    IconTextCapsule(
                                        text = rep.order.toString(),
                                        isSelected = item?.set == set && item.rep == rep,
                                        size = TextCapsuleSize.SMALL,
                                        shape = MaterialTheme.shapes.large,
                                        isTablet = isTablet
                                    )
                                },
                                modifier = modifier
                                    .fillMaxWidth()
                                    .clickable(
                                        interactionSource = remember {
                                            // One interaction source is remembered per rep row to
                                            // drive the ripple in the primary colour.
                                            MutableInteractionSource()
                                        },
                                        indication = rememberRipple(
                                            color = MaterialTheme.colors.primary
                                        )
                                    ) {
                                        // The click sends the pair upward. Once the caller passes
                                        // it back as `item`, `Technique` resolves the rep's visual
                                        // data and scrolls the row to its set.
                                        onItemSelected(
                                            PerformanceAndTechniqueViewModel.SelectedSessionItem(
                                                set,
                                                rep
                                            )
                                        )
                                    },
                                secondaryText = {
                                    val annotatedString = buildAnnotatedString {
                                        // The number is drawn bold at 20 sp, with its colour
                                        // picked by whether the system dark theme is on.
                                        withStyle(
                                            style = SpanStyle(
                                                color = if (isSystemInDarkTheme()) Primary500 else Primary700,
                                                fontSize = 20.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        ) {
                                            append(valueInUserUnits.toDisplay)
                                        }
                                        // The unit follows in the normal surface text colour at 14
                                        // sp.
                                        withStyle(
                                            style = SpanStyle(
                                                color = MaterialTheme.colors.onSurface,
                                                fontSize = 14.sp,
                                                fontWeight = FontWeight.Normal
                                            )
                                        ) {
                                            // A leading space separates the unit symbol from the
                                            // number within the same text.
                                            append(" ${valueInUserUnits.unit.symbol}")
                                        }
                                    }
                                    Text(
                                        modifier = Modifier.fillMaxWidth(),
                                        text = annotatedString,
                                        textAlign = TextAlign.End
                                    )
                                }
                            ) {

                            }

                        }
                    }
                }
            }
        }

        // `index + 1` falls in 1 until size for every index except the last, so a spacer follows
        // every card but the final one. Example: with 3 sets, spacers follow the cards at index 0
        // and 1.
        if (sets.size > 1 && (index + 1) in 1 until sets.size) {
            Spacer(modifier = Modifier.width(innerPadding))
        }
    }
}

/**
 * Video entry at the head of the list layout. Unlike the square grid player it uses a 16:9 frame
 * and bottom spacing. Taps and position changes are forwarded to the same callbacks.
 */
@Composable
private fun RepVideoItem(
    repVideoFileDescription: RepVideoFileDescription?,
    data: RepComplexVisualData?,
    onPointTapped: (TappedPoint) -> Unit,
    onVideoTapped: (Long, Long) -> Unit,
    videoPositionInMilliseconds: Long?,
    repVideoFileUri: Uri?,
    blockVideoPointTapping: Boolean,
    lastVideoSeekTimeInMillis: Long
) {

    // Without a description nothing is emitted, so the list starts directly with the graph cards.
    if (repVideoFileDescription != null) {
        // The velocity chart of the selected rep is passed as the player's top chart, matching the
        // grid player so both layouts react to taps the same way.
        VideoPlayer(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .aspectRatio(
                    16f / 9f
                )
                .padding(bottom = innerPadding)
                .clip(
                    MaterialTheme.shapes.medium
                ),
            topLineChartDataModel = data?.velocityLineChartDataModel,
            onPointTapped = { onPointTapped(it) },
            onPointChanged = onVideoTapped,
            videoPositionInMilliseconds = videoPositionInMilliseconds,
            repVideoFileDescription = repVideoFileDescription,
            repVideoFileUri = repVideoFileUri,
            blockVideoPointTapping = blockVideoPointTapping,
            lastVideoSeekTimeInMillis = lastVideoSeekTimeInMillis
        )
    }
}
