/*
 * Renders the performance section of a training-data detail view with Jetpack Compose. Performance
 * picks one of three states: a message when there are no sets, a dropdown that adds a first chart
 * when there are sets but no metric cards, or a lazy list that builds one item per metric card
 * through MetricCardItem. It passes every callback and piece of state it receives on to those
 * items. SetHorizontalVisualListItem draws one set as a row. On the left it shows the set's order
 * and load. On the right it shows an optional summary bar for the set, then optional thin bars for
 * each rep, all scaled against a maximum the caller supplies. Formatting of loads and metric
 * values is left to the caller's conversion functions.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.ui.theming.IconSize
import com.example.ui.theming.highlightTertiary
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.widgets.ValueWithUnitListItem
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getDrop
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.widgets.HorizontalVisual
import com.welvovel.features.common.widgets.Vmp_DropDownMenuButton

/**
 * Holds no state of its own. Selection mode, selected cards and the card list all arrive as
 * parameters, and every change leaves through a callback, so the screen only changes when the
 * caller updates what it passes back in.
 */
@Composable
internal fun Performance(
    sets: List<WorkoutSessionSet>,
    exercise: Exercise,
    metrics: List<VmpMetric>,
    metricCards: List<MetricCard>,
    onEditCard: (MetricCard) -> Unit,
    onShowRepsChange: (showReps: Boolean) -> Unit,
    onCardMetricChange: (change: VmpMetric) -> Unit,
    selectionState: Boolean,
    selectedMetricCards: List<MetricCard>,
    onSelectionStateChange: () -> Unit,
    onMetricCardSelected: (cardToSelect: MetricCard) -> Unit,
    addCard: (metric: VmpMetric) -> Unit,
    removeCard: (card: MetricCard) -> Unit,
    getUserOutputForLoadMetric: (
        metricValue: Double,
        showUnitSpaced: Boolean,
        exercise: Exercise
    ) -> ValueUnit,
    getUserOutputValueUnitForMetric: (
        metricValue: Double,
        metric: VmpMetric,
        showUnitSpaced: Boolean
    ) -> ValueUnit,
    isMetricUnitSystem: Boolean,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The empty-sets check comes first, so with no sets neither the card list nor the add
        // button is shown, even if cards exist.
        if (sets.isNotEmpty()) {
            if (metricCards.isNotEmpty()) {
                LazyColumn(
                    horizontalAlignment = Alignment.CenterHorizontally
                ){
                    // No key lambda is given, so Compose tracks items by position. MetricCardItem
                    // receives the whole card list and the index and is invoked with this item
                    // scope, so it picks out its own card.
                    items(metricCards.size) { index ->
                        MetricCardItem(
                            metricCards, sets, selectedMetricCards, metricCards, metrics, addCard,
                            onSelectionStateChange, onMetricCardSelected, onEditCard, onShowRepsChange,
                            selectionState, isMetricUnitSystem, onCardMetricChange, removeCard, exercise,
                            getUserOutputForLoadMetric, getUserOutputValueUnitForMetric, isTablet
                        )(this, index)
                    }
                }
            } else {
                // Shown only when there are sets but no cards. Choosing a metric hands it to
                // addCard, and the list replaces this button once the caller passes a non-empty
                // metricCards.
                Vmp_DropDownMenuButton(
                    items = metrics,
                    buttonContent = {
                        Icon(
                            imageVector = Icons.Rounded.AddCircle,
                            contentDescription = "Add chart button icon",
                            modifier = Modifier.requiredSize(
                                if (isTablet) IconSize.M.sizeTablet else IconSize.M.sizePhone
                            ),
                            tint = Color.White
                        )
                        Text(
                            text = "Add chart",
                            color = Color.White,
                            style = MaterialTheme.typography.body2
                        )
                    },
                    onClick = {
                        addCard(it)
                    }
                )
            }
        } else {
            Text(
                text = "There is no data to display",
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colors.primary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.h5
            )
        }
    }
}

/**
 * Draws one set for one metric. Every bar fraction here is a value divided by
 * maxValueBasedOnMetric, so a value equal to that maximum fills its bar completely.
 */
@Composable
internal fun SetHorizontalVisualListItem(
    set: WorkoutSessionSet,
    exercise: Exercise,
    style: TextStyle,
    showReps: Boolean,
    metric: VmpMetric,
    maxValueBasedOnMetric: Float,
    modifier: Modifier = Modifier,
    getUserOutputForLoadMetric: (
        metricValue: Double,
        showUnitSpaced:Boolean,
        exercise: Exercise
    ) -> ValueUnit,
    getUserOutputValueUnitForMetric: (
        metricValue: Double,
        metric: VmpMetric,
        showUnitSpaced: Boolean
    ) -> ValueUnit
) {
    // Each valid rep adds its value divided by the valid rep count, so the total is the set's mean
    // for this metric. For example, reps of 0.6, 0.9 and 1.2 add 0.2 + 0.3 + 0.4 = 0.9. With no reps the
    // total stays 0.0 and no summary bar is drawn.
    var metricValueTotal = 0.0
    // Only valid reps feed the summary value, while the per-rep bars below iterate over set.reps,
    // including any reps that are not valid.
    val validReps = set.validReps()
    if (validReps.isNotEmpty()) {
        val itr = validReps.iterator()
        while (itr.hasNext()){
            val rep = itr.next()
            val value = if (metric.isDropMetric) {
                // A drop is one set-level value, added once per valid rep after dividing by the
                // count, so the total equals the drop itself: a drop of 0.3 over three valid reps
                // adds 0.1 three times.
                getDrop(metric, set) / validReps.size
            } else {
                getPropertyByMetric(rep, metric) / validReps.size
            }
            metricValueTotal += value
        }
    }

    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
        ) {
            // Fixed 80 dp cell for the order number and load, so the bar column starts at the same
            // horizontal position for every set.
            Row(
                modifier = Modifier
                    .width(80.dp)
                    .padding(end = paddingM),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(text = "${set.order}.", color = MaterialTheme.colors.primary, style = style)
                // The load goes through the load-specific converter with the exercise, not through
                // the general metric converter, and is shown with the unit unspaced.
                val valueUnit = getUserOutputForLoadMetric(set.load, false, exercise)
                ValueWithUnitListItem(
                    value = valueUnit.value,
                    unit = valueUnit.unit.key,
                    textStyle = style
                )
            }
            Column(
                horizontalAlignment = Alignment.Start
            ) {
                // A total of zero, which includes the no-valid-reps case, or a negative total
                // hides the summary bar instead of drawing an empty one.
                if (metricValueTotal > 0.0) {
                    val highlightedStyle = style.copy(fontWeight = FontWeight.SemiBold)

                    // With a zero maximum, the Double division would yield infinity or NaN, so the
                    // fraction is forced to 0.0. Otherwise a total of 0.9 against a maximum of 1.2
                    // gives 0.75.
                    val progress = if (maxValueBasedOnMetric == 0.0f) {
                        0.0
                    }  else {
                        metricValueTotal / maxValueBasedOnMetric
                    }
                    // The summary bar uses a semibold copy of the style and the default thickness,
                    // which sets it apart from the thin rep bars.
                    HorizontalVisual(
                        value = metricValueTotal,
                        fraction = progress,
                        metric = metric,
                        getOutputValueUnit = getUserOutputValueUnitForMetric,
                        textStyle = highlightedStyle,
                        modifier = Modifier.padding(bottom = paddingS),
                    )
                }
                if (showReps && set.reps.isNotEmpty()) {
                    // Reps are drawn in reverse, so the last rep appears first, directly under the
                    // summary bar. Each rep is drawn even when its value is zero.
                    set.reps.asReversed().forEach{ rep ->
                        val metricValue = getPropertyByMetric(rep, metric)
                        // Same zero-maximum guard as the summary. For example, a rep value of 0.6
                        // against a maximum of 1.2 gives a half-filled bar.
                        val progress = if (maxValueBasedOnMetric == 0.0f) {
                            0.0
                        }  else {
                            getPropertyByMetric(rep, metric) / maxValueBasedOnMetric
                        }
                        // Bottom padding is dropped only for a rep equal to the set's first rep
                        // when the set's order is 1. Because the list is reversed, that bar is
                        // drawn last in the item.
                        HorizontalVisual(
                            value = metricValue,
                            fraction = progress,
                            metric = metric,
                            getOutputValueUnit = getUserOutputValueUnitForMetric,
                            textStyle = style,
                            modifier = Modifier.padding(
                                bottom = if (set.order == 1 && rep == set.reps.first()) 0.dp else paddingS
                            ),
                            thin = true,
                            color = MaterialTheme.colors.highlightTertiary
                        )
                    }

                }
            }
        }
    }

}
