/*
 * Click handler that launches a coroutine on the given scope to reset the keyboard and then ask
 * the view model to add a block for the captured workout item.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.database.entities.WorkoutItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AddBlockAction(
    private val scope: CoroutineScope,
    private val keyboardReset: suspend () -> Unit,
    private val viewModel: WorkoutCreationViewModel,
    private val workoutItem: WorkoutItem,
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            // The suspend reset completes before addBlock runs.
            keyboardReset()
            viewModel.addBlock(
                workoutItem,
                replaceOldBlock = false,
                true
            )
        }
    }
}
