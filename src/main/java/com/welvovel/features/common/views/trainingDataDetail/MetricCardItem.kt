/*
 * Draws one metric card of a lazy list at a given index. It first derives a y-axis maximum from
 * the reps of all sets, using the card's rep metrics. It then wraps the card content in a
 * clickable card whose long, double and single clicks go to handler objects built from the
 * supplied callbacks. After the card equal to the last of cards, it appends a dropdown that adds a
 * card for a chosen metric. The only state it keeps itself is a remembered expanded flag for each
 * row.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

import com.example.ui.theming.IconSize
import com.example.ui.theming.cardBackground
import com.example.ui.theming.outerPadding
import com.example.ui.widgets.VMP_Card
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.widgets.Vmp_DropDownMenuButton

/**
 * Holds the list data and callbacks shared by every row. invoke must run inside a composition,
 * with an index that is valid for metricCards.
 */
@OptIn(ExperimentalFoundationApi::class)
class MetricCardItem(
    private val metricCards: List<MetricCard>,
    private val workoutSessionSets: List<WorkoutSessionSet>,
    private val selectedMetricCards: List<MetricCard>,
    private val cards: List<MetricCard>,
    private val metrics: List<VmpMetric>,
    private val addCard: (VmpMetric) -> Unit,
    private val toggleMetricCardSelection: () -> Unit,
    private val selectAllMetrics: (MetricCard) -> Unit,
    private val editMetricCard: (MetricCard) -> Unit,
    private val onShowRepsToggled: (Boolean) -> Unit,
    private val metricCardsAreSelected: Boolean,
    private val isMetricUnitSystem: Boolean,
    private val onCardMetricToggled: (VmpMetric) -> Unit,
    private val removeCard: (MetricCard) -> Unit,
    private val exercise: Exercise,
    private val getUserOutputForLoadMetric: (Double, Boolean, Exercise) -> ValueUnit,
    private val getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
    private val isTablet: Boolean
    ) {
    @Composable
    operator fun invoke(scope : LazyItemScope, index: Int) {
        // Throws if index is outside metricCards, so the list's item count must match this list.
        val metricCard = metricCards[index]
        // Remembered so the flag survives recomposition of this row. It starts false and is handed
        // to PerformanceCardContent as state.
        val defaultExpanded = remember { mutableStateOf(false) }

        // for calculating the default y scale automatically based on the data set
        val setsYAxisExtreme = if (workoutSessionSets.isNotEmpty()) {
            // Takes the largest value over every rep of every set, and a set with no reps counts
            // as 0f. For example, sets whose rep values are 5 and 8 plus one empty set give 8f. If
            // every value is negative and an empty set exists, 0f wins.
            workoutSessionSets.maxOf { set ->
                if (set.reps.isNotEmpty()) {
                    // The !! throws a NullPointerException if any rep in a set is null.
                    set.reps.maxOf { getPropertyByMetric(it!!, metricCard.repSimpleMetrics) }.toFloat()
                } else 0f
            }
        } else 0f

        // The background is surface when this card is in selectedMetricCards, otherwise
        // cardBackground. clip comes before combinedClickable, so the click ripple stays inside
        // the medium shape.
        VMP_Card(
            modifier = Modifier
                .padding(bottom = outerPadding)
                .clip(MaterialTheme.shapes.medium)
                .combinedClickable(
                    onLongClick = PerformanceCardSelectClick(
                        toggleMetricCardSelection,
                        selectAllMetrics,
                        metricCard
                    ),
                    onDoubleClick = PerformanceCardEditRepsClick(
                        editMetricCard,
                        metricCard,
                        onShowRepsToggled
                    ),
                    onClick = PerformanceCardSelectionAction(
                        metricCardsAreSelected,
                        selectAllMetrics,
                        metricCard
                    )
                ),
            color = if (selectedMetricCards.contains(metricCard)) MaterialTheme.colors.surface else MaterialTheme.colors.cardBackground,
        ) {
            // A new PerformanceCardContent is built from this card's data and invoked at once with
            // (), so it is recreated on every recomposition. The y-axis extreme computed above
            // goes in as maxValueBasedOnMetric.
            PerformanceCardContent(
                metrics,
                metricCard,
                defaultExpanded,
                sets = workoutSessionSets,
                isMetricUnitSystem = isMetricUnitSystem,
                onEditCard = editMetricCard,
                onCardMetricChange = onCardMetricToggled,
                onShowRepsChange = onShowRepsToggled,
                removeCard = removeCard,
                exercise = exercise,
                maxValueBasedOnMetric = setsYAxisExtreme,
                getUserOutputForLoadMetric = getUserOutputForLoadMetric,
                getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric
            )()
        }
        //show a card selector at the end of the list
        if (metricCard == cards.last()) {
            // The test compares against cards rather than metricCards, so the button appears only
            // under the item equal to the last element of cards. cards.last() throws if cards is
            // empty. The metric picked from metrics is passed to addCard.
            Vmp_DropDownMenuButton(
                items = metrics,
                buttonContent = {
                    Icon(
                        imageVector = Icons.Rounded.AddCircle,
                        contentDescription = "Add chart button icon",
                        modifier = Modifier.requiredSize(if(isTablet) IconSize.M.sizeTablet else IconSize.M.sizePhone),
                        tint = Color.White
                    )
                    Text(
                        text = "Add chart",
                        color = Color.White,
                        style = MaterialTheme.typography.body2
                    )
                },
                onClick = { addCard(it) }
            )
        }
    }
}
