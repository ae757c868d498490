/*
 * Adds one WorkoutCard to a lazy list for each of the view model's active workouts. Each card gets
 * the view model, the bottom-sheet state and scope, the search flag and the permission state.
 */
package com.welvovel.training.views

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theming.outerPadding
import com.google.accompanist.permissions.MultiplePermissionsState
import kotlinx.coroutines.CoroutineScope

class ActiveWorkoutsItems(private val viewModel: TrainingViewModel, private val sheetState: ModalBottomSheetState, private val sheetScope: CoroutineScope, private val isSearching: Boolean, private val permissionState: MultiplePermissionsState) : Function1<LazyListScope, Unit> {
    override fun invoke(listScope: LazyListScope) {
        val workouts = viewModel.activeWorkouts
        // Only a workout equal to the first active workout gets outerPadding on top. The list
        // therefore starts below a gap while the other cards sit directly under each other.
        listScope.items(workouts) { workout ->
            WorkoutCard(
                workout,
                viewModel,
                sheetState,
                sheetScope,
                isSearching,modifier = Modifier.padding(top = if(workout == viewModel.activeWorkouts.firstOrNull()) outerPadding else 0.dp),permissionState
            )
        }

    }

}
