/*
 * Runs when a bottom sheet auto-hides. Numeric input is converted through the supplied functions
 * and written either as the session's user one-rep max or as the selected set's load. The
 * one-rep-max template and the session's training component are then updated, and the input is
 * reset. The drawer content is cleared even when there is no training component or no input.
 */
package com.welvovel.training.views.recording

import androidx.compose.material.ModalBottomSheetState

import com.welvovel.database.entities.ExerciseTag
import com.welvovel.features.common.utils.hideAfterTime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

suspend fun RecordingViewModel.hideBottomSheetAfterInput(
    sheetState: ModalBottomSheetState, scope: CoroutineScope, trainingComponent: RecordRepsViewModel.TrainingComponent?,
    viewModel: RecordingViewModel, oneRepMaxFromVolume: (Double) -> Double, loadFromVolume: (Double) -> Double
) {

    hideAfterTime(sheetState, scope) {
        trainingComponent?.let {
            // Nothing to store unless text was entered
            if (viewModel.bottomSheetInput.isEmpty() &&
                (viewModel.exercise.definition().equipmentType != ExerciseTag.EquipmentType.Flywheel || viewModel.flywheelInertiaLoadList.isEmpty())
            ) {
                return@let
            }
            // Any empty input returns here, including the flywheel case with inertia loads that
            // the check above lets through.
            if (viewModel.bottomSheetInput.isEmpty()) return@let
            when (viewModel.bottomDrawerContent) {
                RecordingBottomSheetContent.ONERM -> it.workoutSession.valueUser = oneRepMaxFromVolume(viewModel.bottomSheetInput.toDouble())
                RecordingBottomSheetContent.LOAD -> {
                    // Only the set whose id equals the selected set's id changes; with no selected
                    // set or no match, nothing is written.
                    it.workoutSession.sets.find { set ->
                        viewModel.selectedSet?.let { selectedSet ->
                            set.id == selectedSet.id
                        } == true
                    }?.load = loadFromVolume(viewModel.bottomSheetInput.toDouble())
                }
                else -> throw IllegalStateException("BottomDrawerContent ${viewModel.bottomDrawerContent} isn't available at this position.")
            }
            // runBlocking holds the current thread until the template update finishes, so it
            // completes before the session update below.
            runBlocking {
                runOneRepMaxTemplateUpdate(viewModel, trainingComponent, oneRepMaxFromVolume)
            }
            updateTrainingComponentOfSession(
                trainingComponent.workoutSession,
                if (viewModel.bottomDrawerContent == RecordingBottomSheetContent.ONERM) oneRepMaxFromVolume(viewModel.bottomSheetInput.toDouble()) else null
            )
            viewModel.resetBottomSheetInput()
        }
        viewModel.setDrawerContent(null)
    }

}
