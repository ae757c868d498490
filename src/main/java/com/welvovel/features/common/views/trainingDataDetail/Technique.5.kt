/*
 * Lays out workout reps as selectable, long-clickable cards for the training-data detail screen.
 * RepHorizontalGrid puts reps in a sideways-scrolling, reorderable Row. It matches each rep to its
 * visual data and reports selection and long clicks through callbacks that carry the rep.
 * RepVerticalVisualListItem sizes and draws a single rep card from the metric's functions and
 * kind. isColorDarkFunction decides from a color's weighted brightness whether it counts as dark.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.example.ui.theming.getSurfaceVariant
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.VMP_Card
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.resources.common.conditional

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
        // The first pass draws each rep without a velocity-loss border. Its visual data is found
        // by a linear search comparing repModel with the rep, and is null when no entry matches.
        reps.forEachIndexed { index, rep ->
            Box(modifier = Modifier
                .draggableItem(index, isDraggable = isDraggable)
                .align(Alignment.CenterVertically)) {
                // A rep shows as selected only when it is in selectedItems and chart-line
                // selection is active. Clearing isChartLineSelected therefore unhighlights every
                // card without changing selectedItems.
                RepHVisualListItem(
                    rep = rep,
                    repComplexVisualData = repsComplexVisualData.find { it.repModel == rep },
                    metric = metric,
                    maxValueBasedOnMetric = maxValueBasedOnMetric,
                    isValidForTrajectory = isValidForTrajectory,
                    modifier = Modifier
                        .weight(1f),
                    isSelected = selectedItems.contains(rep) && isChartLineSelected,
                    onSelectionChange = {
                        onSelectionChange(rep, it)
                    },
                    getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric,
                    onLongClick = { onLongClick(rep) }
                )
            }
        }
        // The second pass goes over the same reps again, this time turning on the velocity-loss
        // border whenever isVelocityLossMetric is true and supplying a border color.
        reps.forEachIndexed { index, rep ->
            Box(modifier = Modifier
                .draggableItem(index, isDraggable = isDraggable)
                .align(Alignment.CenterVertically)) {
                // The rep's velocityLoss is matched against VelocityLoss entries by exact
                // percentage equality. When no entry matches, getColor6 receives null.
                val dgColor =
                    getColor6(VelocityLoss.values().find { it.percentage == reps[index].velocityLoss })
                RepHVisualListItem(
                    rep = rep,
                    repComplexVisualData = repsComplexVisualData.find { it.repModel == rep },
                    metric = metric,
                    maxValueBasedOnMetric = maxValueBasedOnMetric,
                    isValidForTrajectory = isValidForTrajectory,
                    modifier = Modifier
                        .weight(1f),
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
        val color = (if (rep == selectedItem?.rep) getSurfaceVariant(MaterialTheme.colors) else MaterialTheme.colors.surface)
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
            backgroundColor = color
        ) {
            // Without visual data the card is still drawn, but empty.
            if (data != null) RepComplexVisualContent(data, metric, isValidForTrajectory)
        }
    } else if (metric.kind == Kind.RepMetric) {
        val color = (if (rep == selectedItem?.rep) getSurfaceVariant(MaterialTheme.colors) else MaterialTheme.colors.surface)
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
            backgroundColor = color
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
