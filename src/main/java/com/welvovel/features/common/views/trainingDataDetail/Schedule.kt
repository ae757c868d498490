/*
 * Renders the schedule of a training session's sets for one exercise, along with the sheet that
 * offers edit and delete actions for a set or rep. Schedule takes every value and callback from
 * its caller and keeps no state of its own. It works out the highest value of the chosen metric
 * once, sorts the sets that are not deleted, and hands both to ScheduleSetItem for each row.
 * EditSetOrRepActions draws a title above a row of tappable icon actions and passes the chosen
 * action back through onClick.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.VMP_Icon
import com.example.ui.widgets.noRippleClickable
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.Function
import com.welvovel.features.common.data.HistoryDetailBottomSheetContent
import com.welvovel.features.common.data.IconWithTitle
import com.welvovel.features.common.data.Kind
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.ScheduleSessionSet
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getPropertyByMetric
import com.welvovel.features.common.widgets.Vmp_DropDownMenu

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The metric selection is controlled from outside: the dropdown only reports a choice through
 * onMetricSelected, and the view changes only when the caller passes a new selectedMetric back in.
 */
@Composable
fun Schedule(
    sets: List<ScheduleSessionSet>,
    exercise: Exercise,
    repComplexVisualData: List<RepComplexVisualData>,
    metrics: List<VmpMetric>,
    selectedMetric: VmpMetric,
    onMetricSelected: (VmpMetric) -> Unit,
    isValidForTrajectory: Boolean,
    setBottomSheetContent: (HistoryDetailBottomSheetContent) -> Unit,
    onEditSet: (ScheduleSessionSet) -> Unit,
    deleteRep: (WorkoutSessionRep) -> Unit,
    deleteSet: (WorkoutSessionSet) -> Unit,
    resetUserInputLoads: () -> Unit,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
    getUserOutputForLoadMetric: (Double, Boolean, Exercise) -> ValueUnit,
    resetExertionUserRating: (ScheduleSessionSet) -> Unit,
    sheetState: ModalBottomSheetState,
    sheetScope: CoroutineScope,
    modifier: Modifier = Modifier,
    isMetricUnitSystem: Boolean,
    isTablet: Boolean,
) {
    // Highest value of the selected rep metric over all reps; sets without reps count as 0
    val maxValueBasedOnMetric = if (sets.isEmpty()) {
        0F
    } else {
        // The result is a Float? because maxOfOrNull is nullable, even though this branch runs
        // only when sets is not empty.
        sets.maxOfOrNull { scheduleSet ->
            scheduleSet.set.reps.maxOfOrNull {
                // This check does not depend on the rep, so it gives the same answer for every
                // rep. If the metric is not a rep metric, or it carries the Chart function, every
                // value is 0.0 and the maximum is 0. Otherwise the maximum is the largest
                // getPropertyByMetric value; for example, reps with values 0.4 and 0.7 give 0.7.
                if (selectedMetric.kind == Kind.RepMetric && !selectedMetric.functions.contains(
                        Function.Chart
                    )
                ) {
                    getPropertyByMetric(it!!, selectedMetric)
                } else {
                    0.0
                }
            } ?: 0.0
        }?.toFloat()
    }

    // sortedWith is stable, so reversing the list first puts sets with the same order in reverse
    // input order. For example, A(1), B(1), C(2) becomes C, B, A, with the highest order first.
    val scheduledSets = sets.filter { !it.set.deleted }
        .reversed()
        .sortedWith { a, b ->
            compareValues(b.set.order, a.set.order)
        }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The dropdown is drawn even when there are no sets, so the metric can still be changed.
        Vmp_DropDownMenu(
            items = metrics,
            selectedMetric = selectedMetric,
            onClick = { onMetricSelected(it) },
            modifier = Modifier
                .padding(bottom = paddingXL),
            isMetricUnitSystem = isMetricUnitSystem,
        )

        if (scheduledSets.isNotEmpty()) {
            LazyColumn {
                // Every item gets the whole scheduledSets list together with its index, not a
                // single set. The value that ScheduleSetItem returns is then called with this
                // LazyItemScope and that index.
                items(scheduledSets.size) { index ->
                    ScheduleSetItem(
                        scheduledSets, deleteSet, exercise, isMetricUnitSystem, onEditSet,
                        resetUserInputLoads, setBottomSheetContent, sheetScope, sheetState,
                        getUserOutputForLoadMetric, resetExertionUserRating, repComplexVisualData,
                        selectedMetric, maxValueBasedOnMetric, isValidForTrajectory, isTablet, deleteRep,
                        getUserOutputValueUnitForMetric
                    )(this, index)
                }
            }
        }
    }
}

/**
 * Any action that is tapped is passed back through onClick, wrapped by EditSetOrRepActionClick.
 * This composable does not decide what the actions do.
 */
@Composable
fun EditSetOrRepActions(
    text: String,
    isTablet: Boolean,
    actions: List<IconWithTitle>,
    onClick: (IconWithTitle) -> Unit,
) {
    Column(
        modifier = Modifier.padding(paddingXL),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(bottom = paddingXL * 2),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.SemiBold)
        )

        Row(
            modifier = Modifier.padding(horizontal = paddingXL),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Actions are laid out left to right in list order. An empty list shows only the title
            // text.
            actions.forEach { action ->
                Column(
                    modifier = Modifier
                        .padding(end = paddingXL * 2)
                        .wrapContentSize()
                        .noRippleClickable(
                            onClick = EditSetOrRepActionClick(onClick, action)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    VMP_Icon(
                        icon = action.icon,
                        size = IconSize.XL,
                        isTablet = isTablet,
                        colors = action.colors,
                        modifier = Modifier.padding(bottom = paddingM),
                        isBackgroundVisible = true,
                    )

                    // With a fixed width of 60 dp, every action column is the same width whatever
                    // its title. A longer title wraps onto a second line and is cut off after
                    // that.
                    Text(
                        text = action.title,
                        modifier = Modifier.requiredWidth(60.dp),
                        color = MaterialTheme.colors.primary,
                        maxLines = 2,
                        style = MaterialTheme.typography.subtitle1.copy(textAlign = TextAlign.Center)
                    )
                }
            }
        }
    }
}
