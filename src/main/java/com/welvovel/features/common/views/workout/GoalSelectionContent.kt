/*
 * Fills a lazy list with one centred, clickable row per goal of the workout item's exercise
 * target, each row preceded by a divider. Tapping a row hands that goal to the view model's
 * updateGoal with the sheet state and scope. The goals come from the constructor's workoutItem,
 * but the click reads viewModel.currentEditWorkoutItem instead.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.example.ui.theming.paddingM
import com.example.ui.widgets.VMP_Divider
import com.welvovel.database.entities.Goal
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.database.entities.getGoals

import java.util.Locale

import kotlinx.coroutines.CoroutineScope

internal class GoalSelectionContent(
    private val workoutItem: WorkoutItem?,
    private val viewModel: WorkoutCreationViewModel,
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope
) : (LazyListScope) -> Unit {

    @OptIn(ExperimentalMaterialApi::class)
    override fun invoke(obj: LazyListScope) {
        // If the item, exercise, target or goal list is null, nothing is added and the list stays
        // empty.
        workoutItem?.exercise?.target?.getGoals()?.run {
            obj.items(
                count = size,
                itemContent = {
                    val goal = this@run[it]
                    VMP_Divider()
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = {
                                viewModel.updateGoal(requireNotNull(viewModel.currentEditWorkoutItem), goal, true, sheetState, scope)
                            })
                            .padding(vertical = paddingM),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = goal.title.replaceFirstChar {
                                // Locale.ROOT keeps the capital letter the same whatever the
                                // device language.
                                if (it.isLowerCase()) it.titlecase(
                                    Locale.ROOT
                                ) else it.toString()
                            } + if (goal == Goal.Open) " Goal" else "",
                            color = MaterialTheme.colors.primary,
                            style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.Medium),
                        )
                    }
                }
            )
        }
    }
}
