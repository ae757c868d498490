/*
 * Renders one workout set as a horizontal row for the training data detail view, pairing a column
 * with the set's number and converted load with a vertical visual for each of its reps. The caller
 * supplies every value conversion and action as a lambda, so this composable holds no state of its
 * own. Rep visuals are looked up in a shared list by set and rep number, and selection and delete
 * events are passed straight back to the caller.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.ValueWithUnitListItem
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric

// Draws one workout set as a row: its number and load, followed by its non-deleted reps in order.
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun SetWithRepVisualsListItem(
    set: WorkoutSessionSet,
    repComplexVisualData: List<RepComplexVisualData>,
    metric: VmpMetric,
    selectedItem: PerformanceAndTechniqueViewModel.SelectedSessionItem,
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
                style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium),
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
                    isLast = rep == set.reps!!.last(),
                    maxValueBasedOnMetric = maxValueBasedOnMetric,
                    isTablet = isTablet,
                    onDeleteRep = { deleteRep(it) },
                    getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric,
                    selectedItem = selectedItem,
                    onItemSelected = { onItemSelected(it) },
                    isValidForTrajectory = isValidForTrajectory
                )
            }
        }
    }
}
