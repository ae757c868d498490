/*
 * Draws one performance card as a composable: a metric drop-down, the metric title, one row per
 * workout set with maxValueBasedOnMetric passed to each row, and the metric's detail text. The
 * instance is built with all data and callbacks up front and drawn by calling it. Menu actions are
 * wrapped in small callable classes. The metric and reps actions first report the card through
 * onEditCard and then apply the change. showDropDownMenu is state shared with the reps and remove
 * wrappers, which set it to false to close the menu.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.data.DropDownMenuItem
import com.example.ui.data.DropDownMenuItems
import com.example.ui.theming.innerPadding
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.VMP_Divider
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.widgets.Vmp_DropDownMenu

/**
 * Holds everything one draw needs. metricCard supplies the selected metric and the showReps flag,
 * and sets are the rows listed in the middle section.
 */
internal class PerformanceCardContent(
    private val metrics: List<VmpMetric>,
    private val metricCard: MetricCard,
    private val showDropDownMenu: MutableState<Boolean>,
    private val isMetricUnitSystem: Boolean,
    private val sets: List<WorkoutSessionSet>,
    private val onEditCard: (metricCard: MetricCard) -> Unit,
    private val onCardMetricChange: (newMetric: VmpMetric) -> Unit,
    private val onShowRepsChange: (onShowRepsChange: Boolean) -> Unit,
    private val removeCard: (metricCard: MetricCard) -> Unit,
    private val exercise: Exercise,
    private val maxValueBasedOnMetric: Float,
    private val getUserOutputForLoadMetric: (Double, useMetric: Boolean, Exercise) -> ValueUnit,
    private val getUserOutputValueUnitForMetric: (Double, vmpMetric: VmpMetric, useMetric: Boolean) -> ValueUnit
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The column has no end padding. The title, set rows and detail text each add paddingXL on
        // the end themselves, while the menu and dividers get none.
        Column(
            modifier = Modifier.padding(
                start = paddingXL,
                top = innerPadding,
                end = 0.dp,
                bottom = innerPadding
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // A picked metric goes through PerformanceCardMetricChange, which does not itself
            // touch showDropDownMenu. The two extra items are ShowAllReps, whose toggle is drawn
            // from metricCard.showReps, and Remove; both set showDropDownMenu to false after
            // acting.
            Vmp_DropDownMenu(
                items = metrics,
                selectedMetric = metricCard.repSimpleMetrics,
                onClick  = PerformanceCardMetricChange(onEditCard, metricCard, onCardMetricChange),
                showDropDownMenu  = showDropDownMenu,
                isMetricUnitSystem  = isMetricUnitSystem,
                additionalItemList = listOf(
                    DropDownMenuItems(
                        standardDropDownMenuItem = DropDownMenuItem.ShowAllReps ,
                        toggleState  = metricCard.showReps,
                        onClick = PerformanceCardRepsMenuItem(onEditCard, metricCard, onShowRepsChange, showDropDownMenu)
                    ),
                    DropDownMenuItems(
                        standardDropDownMenuItem = DropDownMenuItem.Remove ,
                        onClick  = PerformanceCardRemoveMenuItem(removeCard, metricCard, showDropDownMenu)
                    )
                )
            )

            // metric title section
            Text(
                text = metricCard.repSimpleMetrics.title,
                modifier = Modifier.padding(
                    end = paddingXL,
                    bottom = innerPadding
                ),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.SemiBold)
            )
            // Below this divider the sets are listed by descending order. Reversing first means
            // sets with equal order, which the stable sort keeps in place, come out in reverse
            // input order; for orders 1, 2, 3 the rows read 3, 2, 1. The set equal to sets.first()
            // gets innerPadding below it and every other set gets paddingS. With an empty list the
            // loop body never runs, so first() is never called.
            VMP_Divider(
                modifier = Modifier.padding(
                    bottom = innerPadding
                )
            )

            // sets section
            sets.reversed().sortedWith(PerformanceSetsByOrderDescending()).forEach {workoutSessionSet ->
                SetHorizontalVisualListItem(
                    set = workoutSessionSet,
                    exercise = exercise,
                    style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
                    showReps = metricCard.showReps,
                    metric = metricCard.repSimpleMetrics,
                    maxValueBasedOnMetric = maxValueBasedOnMetric,
                    modifier = Modifier.padding(
                        end = paddingXL,
                        bottom = if (workoutSessionSet == sets.first()) innerPadding
                        else paddingS
                    ),
                    getUserOutputForLoadMetric = getUserOutputForLoadMetric,
                    getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric
                )
            }

            // The detail text falls back to an empty string when the metric has no detail.
            VMP_Divider(
                modifier = Modifier.padding(
                    bottom = innerPadding
                )
            )

            // metric detail section
            Text(
                text = metricCard.repSimpleMetrics.detail ?: "",
                modifier = Modifier.padding(end = paddingXL),
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.subtitle1.copy(fontWeight = FontWeight.Medium),
            )
        }
    }
}
