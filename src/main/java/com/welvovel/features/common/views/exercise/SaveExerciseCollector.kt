/*
 * Handles each duplicate-check result: a match raises a Duplicate or Merge alert depending on the
 * intention, while no match sends the exercise to the server once.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.data.Intention
import kotlinx.coroutines.flow.FlowCollector

class SaveExerciseCollector<T>(private val viewModel: ExerciseModificationViewModel) : FlowCollector<Exercise?> {
    override suspend fun emit(value: Exercise?) {
        viewModel.matchedExercise = value

        if (viewModel.matchedExercise != null) {
            // Create and Derive report a duplicate, Update and Assign offer a merge, and any other
            // intention throws IllegalStateException.
            when (viewModel.intention) {
                Intention.Create, Intention.Derive -> {
                    viewModel.setExerciseModificationAlertType(ExerciseModificationAlerts.Duplicate)
                }
                Intention.Update, Intention.Assign -> {
                    viewModel.setExerciseModificationAlertType(ExerciseModificationAlerts.Merge)
                }
                else -> error("Intention ${Intention.fromValue(viewModel.intention.value)}is not allowed in ExerciseModification.")
            }
        }
        else {
            // The flag stops repeated null results from sending the exercise more than once, and
            // nothing here resets it.
            if (!viewModel.safeExerciseTriggered) {
                viewModel.safeExerciseTriggered = true
                viewModel.performServerCommunication(viewModel.exercise!!, null)
            }
        }
    }
}
