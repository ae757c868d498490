/*
 * Wraps deletion of one rep as a suspending callable that delegates to the view model's rep
 * service and returns its Boolean-or-ErrorInformation result.
 */
package com.welvovel.training.views.recording

import com.github.michaelbull.result.Result
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.resources.common.ErrorInformation

class DeleteRepRequest(private val viewModel: RecordingViewModel, private val rep: WorkoutSessionRep) {
    suspend operator fun invoke(): Result<Boolean, ErrorInformation> = viewModel.workoutSessionRepService.deleteRepOnDatabaseCascade(rep)
}
