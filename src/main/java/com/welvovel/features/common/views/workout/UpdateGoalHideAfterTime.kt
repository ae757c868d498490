/*
 * Closes the drawer through hideAfterTime with an action that deep-updates the given goal on the
 * given workout item. No resetAction is passed, so hideAfterTime's default for it applies.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.database.entities.Goal
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope

internal class UpdateGoalHideAfterTime(
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val model: WorkoutCreationViewModel,
    private val workoutItem: WorkoutItem,
    private val goal: Goal,
    private val createBlocks: Boolean,
) {

    suspend operator fun invoke() {
        // Item, goal and createBlocks are fixed at construction, so each different goal update
        // needs a new instance.
        hideAfterTime(sheetState, scope, action = {
            model.deepUpdateGoal(workoutItem, goal, createBlocks)
        })
    }
}
