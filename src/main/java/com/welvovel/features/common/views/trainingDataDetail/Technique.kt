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
import androidx.compose.material.ripple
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
import androidx.compose.foundation.layout.size
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.painterResource
import com.welvovel.R
import com.welvovel.features.common.utils.LineChartDataModel
import kotlinx.coroutines.delay
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.material.icons.rounded.Autorenew
import androidx.compose.material.icons.rounded.SwapVert
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingS
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.ValueWithUnitListItem
import com.welvovel.features.common.widgets.chartLib.lineChart.FlyWheelVelocityAndForceChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.ForceAndPowerChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.FrontalAndSagittalLineChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.OrientationLineChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.VelocityChartContent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import com.example.ui.theming.surfaceVariant
import com.welvovel.resources.common.conditional
import androidx.compose.foundation.layout.wrapContentWidth
import com.example.ui.theming.paddingL
import com.welvovel.features.common.widgets.VerticalVisual
import com.welvovel.features.common.widgets.chartLib.lineChart.FrontalLineChartContent
import com.welvovel.features.common.widgets.chartLib.lineChart.SagittalLineChartContent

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
    onItemSelected: (PerformanceAndTechniqueViewModel.SelectedSessionItem) -> Unit,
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
                    value = data.forceLineChartDataModel?.datapoints?.map { it.vz }?.average()
                        ?.let { it.roundTo(2) } ?: "0.0",
                    unit = Units.MeterPerSecond
                ),
            )

            // The flywheel card shows the rep's `force()` rounded with `roundTo(0, true)`, or "0"
            // when the selection has no rep.
            topDisplayForceFlyWheel = listOf(
                ValueUnit(
                    value = item?.rep?.let { it.force().roundTo(0, true) } ?: "0",
                    unit = Units.Newton
                ),
            )
            // In whole-rep mode the force and power card shows a single value: the rep's
            // `powerPeak()` in watts, with "0" as fallback.
            topDisplayForce = listOf(
                ValueUnit(
                    value = item?.rep?.let { it.powerPeak().roundTo(0, true) }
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
                value = point.repDataPoint?.let { it.vz.toDouble().toDoubleDecimal() }.toString(),
                unit = Units.MeterPerSecond
            ),
            ValueUnit(
                value = point.repDataPoint?.let { (it.az * 9.81).toDoubleDecimal() }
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
                value = point.repDataPoint?.let { (((it.az + 1.0) * 9.81) * item?.set?.load!!).roundTo(0, true) }
                    .toString(),
                unit = Units.Newton
            ),
            ValueUnit(
                value = point.repDataPoint?.let {
                    (((it.az + 1.0) * 9.81) * item?.set?.load!! * it.vz).roundTo(0, true)
                }.toString(),
                unit = Units.Watt
            ),
        )

        // Flywheel point values: `f` times the set load, with a missing load counted as 0.0 so the
        // force becomes 0. The second value is the point's `vz`.
        topDisplayForceFlyWheel = listOf(
            ValueUnit(
                value = point.repDataPoint?.let { (it.f * (item?.set?.load ?: 0.0)).roundTo(0, true) }.toString(),
                unit = Units.Newton
            ),
            ValueUnit(
                value = point.repDataPoint?.let { it.vz.toDouble().toDoubleDecimal() }.toString(),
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
                    Units.Centimeter
                ),
                ValueUnit(
                    "±",
                    point.repDataPoint?.let { (it.sx * 100).toInt() }.toString(),
                    Units.Centimeter
                ),
            )
            // Orientation needs the rep's charts, so it is filled only when visual data exists.
            // The tapped point is matched by equal `repDataPoint` in the rotation and inclination
            // charts; no match leaves the text "null".
            if (data != null) {
                topDisplayOrientation = listOf(
                    ValueUnit(
                        value = data.rotationLineChartDataModel!!.lineChartData.points
                            .find { it.repDataPoint == point.repDataPoint }?.yValue?.toInt().toString(),
                        unit = Units.Degree
                    ),
                    ValueUnit(
                        value = data.inclinationLineChartDataModel!!.lineChartData.points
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
                                    velocityLineChartDataModel = data?.velocityLineChartDataModel,
                                    onPointTapped = { tappedPoint -> onPointTapped(tappedPoint) },
                                    onVideoTapped = onVideoTapped,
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
                                    GraphCardSize.Big,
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
                                    GraphCardSize.Big,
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
                                    GraphCardSize.Big,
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
                                    GraphCardSize.Big,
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
                                    GraphCardSize.Big,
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
                        selectedMetric = selectedMetric,
                        onClick = MetricSelectionHandler(onSelectedMetricChange),
                        modifier = Modifier
                            .padding(bottom = paddingXL),
                        isMetricUnitSystem = isMetricUnitSystem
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
            // The weighted menu is chosen when any set in the whole list is weighted, so every
            // card in the row gets the same kind of menu. The menu receives `deleteSet`,
            // `deleteRep`, this set and a null rep as its arguments.
            var setOptions: List<OptionMenuItem<Function4<(WorkoutSessionSet) -> Unit, (WorkoutSessionRep) -> Unit, WorkoutSessionSet?, WorkoutSessionRep?, Unit>>> = if (sets.any { it.isWeighted() == true }) {
                setDropdownItemsWeight
            } else {
                setDropdownItemsNew
            }

            // The card's header slots: the options button above the set label.
            val headerButton: @Composable () -> Unit = {
                OptionMenuButton(
                    false,
                    OptionMenuData(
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
                    titleStyle = bodyOutline,
                    onBackground = null
                )
            }
            val header: @Composable () -> Unit = {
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
                                ).value
                            }${
                                getUserOutputForLoadMetric(
                                    set.load ?: 0.0,
                                    true,
                                    exercise
                                ).unit.key
                            }" else "$numberOfReps"), modifier = Modifier.fillMaxWidth(),
                            style = styleS,
                            color = MaterialTheme.colors.primary,
                            textAlign = TextAlign.Center,
                        )
                    }

                }
            }
            // The card is 160 dp wide on tablets and 300 dp otherwise, with end padding separating
            // it from the next card.
            VMP_Card(
                modifier = Modifier
                    .wrapContentHeight(Alignment.Top)
                    .padding(end = innerPadding)
                    .width(width = if (isTablet) 160.dp else 300.dp)
            ) {
                Column {
                headerButton()
                header()
                // The reps are stacked with 4 dp between rows, inset horizontally by `paddingXL`.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = paddingXL),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The shown value is the rep's value for the selected metric, passed to the
                    // converter together with that metric and false. A chart metric has no single
                    // value, so the rep's velocity is shown with the velocity unit instead.
                    val rowMetric = if (selectedMetric.functions.contains(Function.Chart)) VmpMetric.Velocity else selectedMetric
                    reps.forEach { rep ->
                        val valueInUserUnits = getUserOutputValueUnitForMetric(
                            getPropertyByMetric(rep, rowMetric),
                            rowMetric,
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
                                        indication = ripple(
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
                                            append(valueInUserUnits.value)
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
                                            append(" ${valueInUserUnits.unit.key}")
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
            velocityLineChartDataModel = data?.velocityLineChartDataModel,
            onPointTapped = { onPointTapped(it) },
            onVideoTapped = onVideoTapped,
            videoPositionInMilliseconds = videoPositionInMilliseconds,
            repVideoFileDescription = repVideoFileDescription,
            repVideoFileUri = repVideoFileUri,
            blockVideoPointTapping = blockVideoPointTapping,
            lastVideoSeekTimeInMillis = lastVideoSeekTimeInMillis
        )
    }
}

/*
 * Builds the bottom readout for a training-data graph card and the "Next" rep button shown next to
 * it. displayedBottomValues reads repDataPoint fields from the chart points. It uses time in
 * seconds for the ForceAndPower card and the sz field in meters for every other card. It returns
 * the series maximum, or, once a point is tapped, that point's value plus its counterpart as a
 * percentage of the series maximum. NextRepActionComposable wraps a Button in an animated border
 * and blocks further taps while a rep transition plays, calling back to the caller partway
 * through.
 */
fun displayedBottomValues(
    graphCardContent: GraphCardContent,
    lineChartDataModel: LineChartDataModel?,
    tappedPoint: LineChartData.Point?
): List<ValueUnit> {
    // Only ForceAndPower reads timestamps; every other card reads sz, and each unit choice below
    // follows this flag.
    val hasTimeProgression = graphCardContent == GraphCardContent.ForceAndPower
    if (tappedPoint == null) {
        val maxBottomValue =
            hasTimeProgression
                .let { hasTimeProgression ->
                    lineChartDataModel?.lineChartData?.points?.map {
                        if (hasTimeProgression)
                            it.repDataPoint!!.timestamp
                        else
                            it.repDataPoint!!.sz
                    }?.takeIf { it.isNotEmpty() }?.max()
                }?.toDoubleDecimal()
        return listOf(
            ValueUnit(
                value = maxBottomValue.toString(),
                unit = if (hasTimeProgression) Units.Second else Units.Meter
            )
        )
    }
    // The tapped readout uses two fields: the first value shows the chosen field, and the
    // percentage shows the other one, so a ForceAndPower card shows time and a share of sz.
    return listOf(
        ValueUnit(
            value = if (hasTimeProgression)
                tappedPoint.repDataPoint!!.timestamp.toDoubleDecimal().toString()
            else
                tappedPoint.repDataPoint!!.sz.toDoubleDecimal().toString(),
            unit = if (hasTimeProgression) Units.Second else Units.Meter
        ),
        ValueUnit(
            value = " / ",
            unit = Units.None
        ),
        ValueUnit(
            value = when {
                // The percentage is the tapped value divided by the series maximum, times 100; a
                // tapped sz of 0.4 against a maximum of 0.8 gives 50. With no points, the divisor
                // falls back to the tapped value itself, which gives 100.
                hasTimeProgression ->
                    tappedPoint.repDataPoint!!.sz.run {
                        div(
                            (lineChartDataModel
                                ?.lineChartData
                                ?.points
                                ?.map { it.repDataPoint!!.sz }
                                ?.takeIf { it.isNotEmpty() }
                                ?.max()
                                ?.toDoubleDecimal()
                                ?: tappedPoint.repDataPoint!!.sz)
                        )
                            .times(100)
                    }

                else ->
                    tappedPoint.repDataPoint!!.timestamp.run {
                        // Same ratio using timestamps: a point at 1.5 s in a series whose latest
                        // point is at 3.0 s shows 50.
                        div(
                            (lineChartDataModel
                                ?.lineChartData
                                ?.points
                                ?.map { it.repDataPoint!!.timestamp }
                                ?.takeIf { it.isNotEmpty() }
                                ?.max()
                                ?.toDoubleDecimal()
                                ?: tappedPoint.repDataPoint!!.timestamp)
                        )
                            .times(100)
                    }
            }.toDouble().roundTo(0, true),
            unit = Units.Percentage,
        )
    )
}

@Suppress("RemoveRedundantQualifierName")
@Composable
private fun NextRepActionComposable(
    modifier: Modifier,
    modifier2: Modifier,
    startAnimation: Boolean,
    nextRepAnimationFinished: () -> Unit,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // This is a local lock, separate from the caller's enabled flag; the Button is usable only
    // when both allow it.
    var isNextRepActionDisabled by remember {
        mutableStateOf(false)
    }
    if (startAnimation) {
        // The effect is keyed on startAnimation, so the sequence restarts each time startAnimation
        // becomes true rather than on every recomposition. Taps stay blocked for 1200 ms in total.
        // The callback fires after the first wait of drawX1CoordinateTransitionTime, and the
        // second wait covers the rest, e.g. 500 ms then 700 ms.
        LaunchedEffect(startAnimation) {
            isNextRepActionDisabled = true
            delay(LRDUtils.drawX1CoordinateTransitionTime.toLong())
            nextRepAnimationFinished()
            delay(1200 - LRDUtils.drawX1CoordinateTransitionTime.toLong())
            isNextRepActionDisabled = false
        }
    }
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // The border gets the same duration as the first wait in the effect above.
        GradientSnakeBorder(
            visibleGradient = startAnimation,
            durationMs = LRDUtils.drawX1CoordinateTransitionTime,
            cornerRadius = 6.dp,
            strokeWidth = 2.dp,
        ) {
            Button(
                onClick = onClick,
                modifier = modifier2,
                enabled = enabled && !isNextRepActionDisabled
            ) {
                Text(text = "Next")
                Icon(
                    modifier = Modifier.then(Modifier.size(25.dp)),
                    painter = painterResource(id = R.drawable.triangle_right),
                    contentDescription = null,
                )
            }
        }
    }
}

/*
 * Renders a card for one technique measurement: a title, a row of headline values, a line chart
 * and an optional row of secondary values, stacked vertically. The GraphCardContent value drives
 * every section: it chooses the title, how the headline values are decorated and which pair of
 * chart data models is drawn. The caller supplies all data. The only shared state is the tapped
 * point, which is passed down to the chart and reported back through onPointTapped, so the caller
 * owns the selection and recomposes the card with the new point. GraphCardSize and isTablet only
 * change icon, image and text sizes.
 */
/**
 * The nullable chart models default to null, so each caller passes only the pair its content
 * needs; for example, Velocity needs the velocity and acceleration models. For Orientation, an
 * empty displayedValuesTop skips the branch that reads first() and last(), leaving the headline
 * row empty. A null displayedValuesBottom drops the third row and
 * its divider entirely.
 */
@Composable
internal fun GraphCard(
    content: GraphCardContent,
    size: GraphCardSize,
    velocityLineChartDataModel: LineChartDataModel? = null,
    accelerationLineChartDataModel: LineChartDataModel? = null,
    frontalLineChartDataModel: LineChartDataModel? = null,
    sagittalLineChartDataModel: LineChartDataModel? = null,
    rotationLineChartDataModel: LineChartDataModel? = null,
    inclinationLineChartDataModel: LineChartDataModel? = null,
    forceLineChartDataModel: LineChartDataModel? = null,
    powerLineChartDataModel: LineChartDataModel? = null,
    forceFlyWheelLineChartDataModel: LineChartDataModel? = null,
    velocityFlyWheelLineChartDataModel: LineChartDataModel? = null,
    displayedValuesTop: List<ValueUnit>,
    displayedValuesBottom: List<ValueUnit>?,
    tappedPoint: LineChartData.Point?,
    onPointTapped: (TappedPoint) -> Unit,
    isTablet: Boolean,
    modifier: Modifier = Modifier
) {
    // The outer column pads start, top and bottom but not end, so children reach the card's right
    // edge unless they add their own end padding, as the title does.
    VMP_Card(modifier) {
        Column(
            modifier = Modifier.padding(start = paddingXL, top = paddingM, bottom = paddingM),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // title
            Text(
                modifier = Modifier.padding(end = paddingXL),
                text = when(content) {
                    // This when is used as an expression, so it must cover every GraphCardContent
                    // value; a new content value needs a title here before the code compiles.
                    GraphCardContent.Velocity -> "Velocity curve"
                    GraphCardContent.ForceAndPower -> "Force and Power"
                    GraphCardContent.TowD -> "2D Bar Path"
                    GraphCardContent.Orientation -> "Bar Orientation"
                    GraphCardContent.VelocityAndForce -> "Velocity and Force"
                                },
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium),
                color = MaterialTheme.colors.primary
            )

            // 1st row
            if(content == GraphCardContent.Orientation && displayedValuesTop.isNotEmpty()) {
                // Orientation shows exactly two headline slots instead of iterating the list:
                // rotation from the first item and inclination from the last, each with its own
                // icon. Both slots are weighted 1f / displayedValuesTop.size, so with two values
                // each takes half the width. With one value, first() and last() are the same item,
                // so it is shown twice and the two slots still split the row equally.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // For example, a Small card on a tablet uses IconSize.S.sizeTablet, while any
                    // other size on a phone uses IconSize.M.sizePhone.
                    val iconSize = if(size == GraphCardSize.Small) {
                        if(isTablet) IconSize.S.sizeTablet else IconSize.S.sizePhone
                    } else {
                        if(isTablet) IconSize.M.sizeTablet else IconSize.M.sizePhone
                    }
                    // rotation
                    Row(
                        modifier = Modifier.weight(1f / displayedValuesTop.size),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // requiredSize keeps the icon at iconSize even when the row's incoming
                        // constraints are tighter.
                        Icon(
                            modifier = Modifier.requiredSize(iconSize),
                            imageVector = Icons.Rounded.SwapVert,
                            contentDescription = "RotationIcon"
                        )
                        // Small cards show the value in medium-weight body1; every other size uses
                        // h3, matching the inclination slot below.
                        ValueWithUnitListItem(
                            value = displayedValuesTop.first().value,
                            unit = displayedValuesTop.first().unit.key,
                            textStyle = if(size == GraphCardSize.Small) MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium) else MaterialTheme.typography.h3,
                        )
                    }

                    // inclination
                    Row(
                        modifier = Modifier.weight(1f / displayedValuesTop.size),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Icon(
                            modifier = Modifier.requiredSize(iconSize),
                            imageVector = Icons.Rounded.Autorenew,
                            contentDescription = "InclinationIcon"
                        )
                        // last() reads the final item, so any items between the first and the last
                        // are never shown in this branch.
                        ValueWithUnitListItem(
                            value = displayedValuesTop.last().value,
                            unit = displayedValuesTop.last().unit.key,
                            textStyle = if(size == GraphCardSize.Small) MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium) else MaterialTheme.typography.h3,
                        )
                    }
                }
            } else {
                // Every other content renders one equally weighted slot per value; for example,
                // three values get a third of the row width each.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    displayedValuesTop.forEachIndexed { index, valueUnit ->
                        Row(
                            modifier = Modifier.weight(1f / displayedValuesTop.size),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // For TowD, the first value gets the frontal image and the second gets
                            // the sagittal one; a third or later value gets no image. The image is
                            // 20.dp on Small cards and 30.dp otherwise, with paddingS before the
                            // value.
                            if(content == GraphCardContent.TowD && index == 0) {
                                Image(
                                    modifier = Modifier.padding(end = paddingS)
                                        .size(if(size == GraphCardSize.Small) 20.dp else 30.dp),
                                    painter = painterResource(id = R.drawable.frontal),
                                    contentDescription = "Frontal"
                                )
                            }
                            if(content == GraphCardContent.TowD && index == 1) {
                                Image(
                                    modifier = Modifier.padding(end = paddingS)
                                        .size(if(size == GraphCardSize.Small) 20.dp else 30.dp),
                                    painter = painterResource(id = R.drawable.sagittal),
                                    contentDescription = "Sagittal"
                                )
                            }
                            // TowD values are shown as the prefix, a space, then the value; for
                            // example, prefix "A" and value "5" give "A 5". Other contents show
                            // the value alone.
                            ValueWithUnitListItem(
                                value = if(content == GraphCardContent.TowD) valueUnit.prefix + " " + valueUnit.value else valueUnit.value,
                                unit = valueUnit.unit.key,
                                textStyle = if(size == GraphCardSize.Small) MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium) else MaterialTheme.typography.h3,
                            )
                        }
                    }
                }
            }

            // The divider is drawn for every content, separating the headline values from the
            // chart.
            VMP_Divider(modifier = Modifier.padding(vertical = paddingS))

            // 2nd row - graph
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The chart column has weight 1f in the card's column, so it fills whatever height
                // remains after the title, the values and the dividers. Each content draws its
                // chart only when both of its models are non-null; if either is missing, the area
                // stays empty and no error is raised.
                when (content) {
                    GraphCardContent.Velocity -> {
                        if(velocityLineChartDataModel != null && accelerationLineChartDataModel != null) {
                            // Every chart gets the same tappedPoint, and a lambda that forwards
                            // each tap unchanged to onPointTapped, so the highlighted point comes
                            // only from the caller.
                            VelocityChartContent(
                                velocityLineChartDataModel,
                                accelerationLineChartDataModel,
                                tappedPoint,
                                GraphCardPointTapHandler1(onPointTapped)
                            )
                        }
                    }
                    GraphCardContent.ForceAndPower -> {
                        if (forceLineChartDataModel != null && powerLineChartDataModel != null) {
                            ForceAndPowerChartContent(
                                forceLineChartDataModel,
                                powerLineChartDataModel,
                                tappedPoint,
                                GraphCardPointTapHandler2(onPointTapped)
                            )
                        }
                    }
                    GraphCardContent.TowD -> {
                        if (frontalLineChartDataModel != null && sagittalLineChartDataModel != null) {
                            FrontalAndSagittalLineChartContent(
                                frontalLineChartDataModel,
                                sagittalLineChartDataModel,
                                tappedPoint,
                                GraphCardPointTapHandler3(onPointTapped)
                            )
                        }
                    }
                    GraphCardContent.Orientation -> {
                        if (rotationLineChartDataModel != null && inclinationLineChartDataModel != null) {
                            OrientationLineChartContent(
                                rotationLineChartDataModel,
                                inclinationLineChartDataModel,
                                tappedPoint,
                                GraphCardPointTapHandler4(onPointTapped)
                            )
                        }
                    }
                    GraphCardContent.VelocityAndForce -> {
                        if (forceFlyWheelLineChartDataModel != null && velocityFlyWheelLineChartDataModel != null) {
                            // The velocity model is passed first and the force model second, which
                            // is the reverse of their order in GraphCard's parameter list.
                            FlyWheelVelocityAndForceChartContent(
                                velocityFlyWheelLineChartDataModel,
                                forceFlyWheelLineChartDataModel,
                                tappedPoint,
                                GraphCardPointTapHandler5(onPointTapped)
                            )
                        }
                    }
                }
            }

            // 3rd row (optional)
            displayedValuesBottom?.let {
                // This divider sits inside let, so it appears only when displayedValuesBottom is
                // non-null; an empty list still draws the divider above an empty row.
                VMP_Divider(modifier = Modifier.padding(vertical = paddingS))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Bottom values are not weighted; each takes its natural width plus paddingS
                    // at its end, in normal-weight body2 with the secondary color.
                    it.forEach {
                        ValueWithUnitListItem(
                            value = it.value,
                            modifier = Modifier.padding(end = paddingS),
                            unit = it.unit.key,
                            textStyle = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal),
                            color = MaterialTheme.colors.secondary
                        )
                    }
                }
            }
        }
    }
}

/*
 * Renders one workout set as a horizontal row for the training data detail view, pairing a column
 * with the set's number and converted load with a vertical visual for each of its reps. The caller
 * supplies every value conversion and action as a lambda, so this composable holds no state of its
 * own. Rep visuals are looked up in a shared list by set and rep number, and selection and delete
 * events are passed straight back to the caller.
 */
// Draws one workout set as a row: its number and load, followed by its non-deleted reps in order.
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SetWithRepVisualsListItem(
    set: WorkoutSessionSet,
    repComplexVisualData: List<RepComplexVisualData>,
    metric: VmpMetric,
    selectedItem: PerformanceAndTechniqueViewModel.SelectedSessionItem?,
    onItemSelected: (PerformanceAndTechniqueViewModel.SelectedSessionItem) -> Unit,
    isTablet: Boolean,
    isValidForTrajectory: Boolean,
    modifier: Modifier = Modifier,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
    maxValueBasedOnMetric: Float?,
    getUserOutputForLoadMetric: (Double, Boolean, Exercise) -> ValueUnit,
    deleteSet: (WorkoutSessionSet) -> Unit,
    deleteRep: (WorkoutSessionRep) -> Unit,
    exercise: Exercise
) {

    // The caller's modifier styles the whole row, while the set header below builds its own.
    Row(
        modifier = modifier
            .wrapContentHeight()
    ) {
        // This local modifier shadows the parameter, so the header is unaffected by the caller's
        // modifier. A long press deletes the whole set; a plain click does nothing.
        var modifier = Modifier
            .padding(start = paddingM)
            .clip(MaterialTheme.shapes.medium)
            .combinedClickable(
                onLongClick = {
                    deleteSet(set)
                },
                onClick = {

                }
            )
        // End alignment right-aligns the set number and load against the rep visuals that follow.
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.End

        ) {
            Text(
                text = "${set.order}.",
                modifier = Modifier.padding(end = paddingXL),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.h3
            )

            // The raw load is converted through the caller's function so it shows in the user's
            // unit for this exercise.
            val setValue = getUserOutputForLoadMetric(set.load, false, exercise)
            ValueWithUnitListItem(
                value = setValue.value,
                unit = setValue.unit.key,
                textStyle = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium),
                modifier = Modifier.padding(end = paddingXL)
            )
        }

        // This check is what the non-null assertions on set.reps below rely on.
        if (!set.reps.isNullOrEmpty()) {
            set.reps!!.filter { !it.deleted }.sortedBy { it.order }.forEach { rep ->
                val repVisualData = repComplexVisualData.find {
                    // A set with no order is matched as set 1; for example, rep order 3 in such a
                    // set looks for setNr 1 and repNr 3. If nothing matches, null is passed on as
                    // the data.
                    it.repNr == rep.order && it.setNr == (set.order ?: 1)
                }

                // Selection and rep deletion are forwarded unchanged to the caller's callbacks.
                RepVerticalVisualListItem(
                    rep = rep,
                    set = set,
                    data = repVisualData,
                    metric = metric,
                    last = rep == set.reps!!.filter { !it.deleted }.sortedBy { it.order }.last(),
                    maxValueBasedOnMetric = maxValueBasedOnMetric,
                    isTablet = isTablet,
                    onLongClick = { deleteRep(it) },
                    getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric,
                    selectedItem = selectedItem,
                    onItemSelected = { onItemSelected(it) },
                    isValidForTrajectory = isValidForTrajectory
                )
            }
        }
    }
}

/*
 * Lays out workout reps as selectable, long-clickable cards for the training-data detail screen.
 * RepHorizontalGrid puts reps in a sideways-scrolling, reorderable Row. It matches each rep to its
 * visual data and reports selection and long clicks through callbacks that carry the rep.
 * RepVerticalVisualListItem sizes and draws a single rep card from the metric's functions and
 * kind. isColorDarkFunction decides from a color's weighted brightness whether it counts as dark.
 */
@Composable
fun RepHorizontalGrid(
    modifier: Modifier,
    reps: List<WorkoutSessionRep>,
    repsComplexVisualData: List<RepComplexVisualData>,
    metric: VmpMetric,
    modeTypes: List<ModeType>,
    maxValueBasedOnMetric: Float?,
    isValidForTrajectory: Boolean,
    onSelectionChange: (WorkoutSessionRep, Boolean) -> Unit,
    onLongClick: (WorkoutSessionRep) -> Unit,
    selectedItems: List<WorkoutSessionRep>,
    isUserAdmin: Boolean,
    onItemDragEnd: (ItemPositionData) -> Unit,
    isChartLineSelected: Boolean,
    isVelocityLossMetric: Boolean,
    isDraggable: Boolean,
    animateTrainingData: Boolean,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit
) {
    // autoReorder on the Row works with draggableItem on each child, which carries its list index,
    // so drag results reach onItemDragEnd. animateContentSize is added only when
    // animateTrainingData is true.
    Row(
        modifier = modifier
            .autoReorder(onItemDragEnd, vertical = false)
            .horizontalScroll(rememberScrollState())
            .conditional(animateTrainingData) { animateContentSize() }
    ) {
        // Without the velocity-loss metric each rep is drawn without a velocity-loss border. Its
        // visual data is found by a linear search comparing repModel with the rep, and is null
        // when no entry matches.
        if (!isVelocityLossMetric) reps.forEachIndexed { index, rep ->
            Box(modifier = Modifier
                .draggableItem(index, isDraggable = isDraggable)
                .align(Alignment.CenterVertically)) {
                // A rep shows as selected only when it is in selectedItems and chart-line
                // selection is active. Clearing isChartLineSelected therefore unhighlights every
                // card without changing selectedItems.
                RepHVisualListItem(
                    rep = rep,
                    repComplexVisualData = repsComplexVisualData.find { it.repNr == rep.order },
                    metric = metric,
                    maxValueBasedOnMetric = maxValueBasedOnMetric,
                    isValidForTrajectory = isValidForTrajectory,
                    modifier = with(this@Row) { Modifier.weight(1f) },
                    isSelected = selectedItems.contains(rep) && isChartLineSelected,
                    onSelectionChange = {
                        onSelectionChange(rep, it)
                    },
                    getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric,
                    onLongClick = { onLongClick(rep) }
                )
            }
        }
        // With the velocity-loss metric the reps are drawn instead with the velocity-loss border
        // turned on and a border color supplied.
        if (isVelocityLossMetric) reps.forEachIndexed { index, rep ->
            Box(modifier = Modifier
                .draggableItem(index, isDraggable = isDraggable)
                .align(Alignment.CenterVertically)) {
                // The rep's velocityLoss is matched against VelocityLoss entries by exact
                // percentage equality. When no entry matches, velocityLossBorderColor receives null.
                val dgColor =
                    velocityLossBorderColor(VelocityLoss.values().find { it.percentage == reps[index].avgVelocityDrop() })
                RepHVisualListItem(
                    rep = rep,
                    repComplexVisualData = repsComplexVisualData.find { it.repNr == rep.order },
                    metric = metric,
                    maxValueBasedOnMetric = maxValueBasedOnMetric,
                    isValidForTrajectory = isValidForTrajectory,
                    modifier = with(this@Row) { Modifier.weight(1f) },
                    isSelected = selectedItems.contains(rep) && isChartLineSelected,
                    onSelectionChange = {
                        onSelectionChange(rep, it)
                    },
                    getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric,
                    onLongClick = { onLongClick(rep) },
                    showVelocityLossBorder = isVelocityLossMetric,
                    velocityColor = dgColor
                )
            }
        }
    }
}

// Chart metrics get a wide card with the complex visual, rep metrics a simple clipped card.
@Composable
fun RepVerticalVisualListItem(
    rep: WorkoutSessionRep,
    set: WorkoutSessionSet,
    data: RepComplexVisualData?,
    metric: VmpMetric,
    last: Boolean,
    maxValueBasedOnMetric: Float?,
    isValidForTrajectory: Boolean,
    modifier: Modifier = Modifier,
    isTablet: Boolean,
    onLongClick: (WorkoutSessionRep) -> Unit,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
    selectedItem: PerformanceAndTechniqueViewModel.SelectedSessionItem? = null,
    onItemSelected: ((PerformanceAndTechniqueViewModel.SelectedSessionItem) -> Unit)? = null,
) {
    // Cards are 200 dp tall on tablets and 150 dp on phones.
    val h = if (isTablet) 200.dp else 150.dp
    // Width depends on the device and on whether the metric charts: 175 or 100 dp on a tablet, 120
    // or 75 dp on a phone. For example, a chart metric on a phone gets 120 dp. Only the chart
    // branch applies this width.
    val w =
        if (isTablet) (if (metric.functions.contains(Function.Chart)) 175.dp else 100.dp) else (if (metric.functions.contains(
                Function.Chart
            )
        ) 120.dp else 75.dp)
    // Chart takes precedence over kind, so a chart metric that is also a RepMetric gets the wide
    // card. A metric that is neither draws nothing.
    if (metric.functions.contains(Function.Chart)) {
        // The background is the surface variant when this rep equals the selected item's rep. With
        // no selection, selectedItem?.rep is null and the plain surface is used.
        val color = (if (rep == selectedItem?.rep) MaterialTheme.colors.surfaceVariant else MaterialTheme.colors.surface)
        // A click wraps set and rep into a SelectedSessionItem and does nothing when
        // onItemSelected is null, while a long click always reaches onLongClick. The last card
        // gets the larger end padding.
        VMP_Card(
            modifier
                .requiredHeight(h)
                .requiredWidth(w)
                .padding(end = if (last) paddingXL else paddingM)
                .conditional(
                    !metric.functions.contains(Function.Chart)
                ) { clip(CircleShape) }
                .combinedClickable(
                    role = Role.Button,
                    onLongClick = { onLongClick(rep) },
                    onClick = { onItemSelected?.invoke(PerformanceAndTechniqueViewModel.SelectedSessionItem(set, rep)) }
                ),
            color = color
        ) {
            // Without visual data the card is still drawn, but empty.
            if (data != null) RepComplexVisualContent(data, metric, isValidForTrajectory)
        }
    } else if (metric.kind == Kind.RepMetric) {
        val color = (if (rep == selectedItem?.rep) MaterialTheme.colors.surfaceVariant else MaterialTheme.colors.surface)
        // This card sets no required width here and is clipped to a circle inside the fixed
        // height.
        VMP_Card(
            modifier
                .requiredHeight(h)
                .padding(end = if (last) paddingXL else paddingM)
                .clip(CircleShape)
                .combinedClickable(
                    role = Role.Button,
                    onLongClick = { onLongClick(rep) },
                    onClick = { onItemSelected?.invoke(PerformanceAndTechniqueViewModel.SelectedSessionItem(set, rep)) }
                ),
            color = color
        ) {
            RepSimpleVerticalContent(rep, metric, maxValueBasedOnMetric, getUserOutputValueUnitForMetric)
        }
    }
}

private val paddingXSF = 4.dp
private val paddingSF = 6.dp

/**
 * Darkness is one minus a weighted luminance using the common 0.299, 0.587 and 0.114 channel
 * weights, so green counts most and alpha is ignored.
 */
fun isColorDarkFunction(color: Color): Boolean {
    // Color channels are in the 0..1 range.
    val darkness =
        1 - (0.299 * color.red + 0.587 * color.green + 0.114 * color.blue).toDouble()
    // The 0.7 threshold means a luminance of 0.3 or less counts as dark. Pure red gives 1 − 0.299
    // = 0.701, which is dark. Pure green gives 1 − 0.587 = 0.413, which is not. Black gives 1.
    return darkness >= 0.7
}

/*
 * Renders one training rep as a column in a detail view: a rep-number label above either a single
 * scaled value bar or a chart picked by metric. The simple variant reads the rep's value for the
 * metric and scales it against the largest value the caller passes in. The complex variant takes
 * prepared chart models and draws only the one pair or trajectory that the metric asks for.
 */
/**
 * Shows the rep's value for one metric as a vertical bar whose fill is the value divided by the
 * caller's maximum for that metric.
 */
@Composable
internal fun RepSimpleVerticalContent(
    rep: WorkoutSessionRep,
    metric: VmpMetric,
    maxValueBasedOnMetric: Float?,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
) {
    val properyByMetric = getPropertyByMetric(rep, metric)
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Labels the column with the rep's order and a period, so rep 3 shows "3.".
        Text(
            text = "${rep.order}.",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
            modifier = Modifier
                .padding(top = paddingM),
        )
        // Negative values give an empty bar. A missing or zero maximum gives null, which also
        // avoids dividing by zero. Otherwise the fill is the value divided by the maximum, so 40
        // against 80 gives 0.5.
        val fillAmount: Float?
        if (properyByMetric < 0) {
            fillAmount = 0f
        } else if (maxValueBasedOnMetric == null || maxValueBasedOnMetric == 0f) {
            fillAmount = null
        } else {
            fillAmount = properyByMetric.toFloat() / maxValueBasedOnMetric
        }
        // The rep's validity flag is passed negated as the first argument, along with the raw
        // value, the metric and the unit converter for display.
        VerticalVisual(
            !rep.isValid,
            properyByMetric,
            metric,
            getUserOutputValueUnitForMetric,
            modifier = Modifier
                .padding(start = paddingS * 1.5f, end = paddingS * 1.5f),
            textStyle = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
            fraction = fillAmount
        )
    }
}

/**
 * Draws the chart that matches the metric under a rep-number label. Metrics outside the five
 * handled here produce only the label. The model or models used by the chosen branch must be
 * non-null, or the `!!` throws a NullPointerException.
 */
@Composable
fun RepComplexVisualContent(
    repComplexVisualData: RepComplexVisualData,
    metric: VmpMetric,
    isValidForTrajectory: Boolean
) {
    Column(
        modifier = Modifier
            .wrapContentWidth()
            .padding(start = paddingL),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "${repComplexVisualData.repNr}.",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
            modifier = Modifier
                .padding(top = paddingM),
        )
        // Velocity, flywheel power and power charts each overlay two series, so each of these
        // branches needs two models.
        if (metric == VmpMetric.VelocityChart) {
            VelocityChartContent(
                repComplexVisualData.velocityLineChartDataModel!!,
                repComplexVisualData.accelerationLineChartDataModel!!,
            )
        } else if (metric == VmpMetric.FlywheelPower) {
            FlyWheelVelocityAndForceChartContent(
                velocityLineChartDataModel = repComplexVisualData.velocityFlyWheelLineChartDataModel!!,
                forceLineChartDataModel = repComplexVisualData.forceFlyWheelLineChartDataModel!!,
            )
        } else if (metric == VmpMetric.PowerChart) {
            ForceAndPowerChartContent(
                powerLineChartDataModel = repComplexVisualData.powerLineChartDataModel!!,
                forceLineChartDataModel = repComplexVisualData.forceLineChartDataModel!!,
            )
        } else if (metric == VmpMetric.TrajectoryFrontal) {
            // Trajectory charts are drawn only when `isValidForTrajectory` is true. Otherwise the
            // column holds just the label, and the trajectory model is never read.
            if (isValidForTrajectory) {
                FrontalLineChartContent(frontalLineChartDataModel = repComplexVisualData.frontalLineChartDataModel!!)
            }
        } else if (metric == VmpMetric.TrajectorySagittal) {
            if (isValidForTrajectory) {
                SagittalLineChartContent(sagittalLineChartDataModel = repComplexVisualData.sagittalLineChartDataModel!!)
            }
        }
    }
}
