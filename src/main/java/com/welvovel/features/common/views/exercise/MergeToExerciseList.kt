/*
 * Renders the candidate exercises that the selected exercise can be merged into. An empty
 * candidate list yields a single message row with an error icon. Otherwise each candidate becomes
 * a list row, and clicking it runs a SelectMergeToAction that carries that candidate along with
 * the selected exercise, the sheet state and the scope.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Error
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.widgets.TextWithDescriptionAndIconListItem
import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.widgets.ExerciseListItem
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun MergeToExerciseList(
    potentialExercises: List<Exercise>,
    viewModel: ExerciseSelectionViewModel,
    selectedExercise: Exercise,
    sheetState: ModalBottomSheetState,
    scope: CoroutineScope,
) {
    when {
        // With no candidates the message is the only row, so it is marked as the last item.
        potentialExercises.isEmpty() -> {
            TextWithDescriptionAndIconListItem(
                data = TitleDescriptionIcon(
                    title = "No exercises found",
                    description = "You do not have similar exercises. Exercises can only be merged if they have the same category and equipment type." ,
                    icon = Icons.Rounded.Error
                ),
                isTablet = viewModel.isTablet(),
                last = true
            )
        }
        else -> {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Last-item detection compares by equality with the final element, so an earlier
                // candidate equal to the last one is also marked last. last() cannot throw here,
                // because the empty case is handled above.
                potentialExercises.forEach { exercise ->
                    ExerciseListItem(
                        exercise = exercise,
                        onClick = SelectMergeToAction(viewModel, selectedExercise, exercise, sheetState, scope),
                        isTablet = viewModel.isTablet(),
                        last = exercise == potentialExercises.last()
                    )
                }
            }
        }
    }
}
