/*
 * Wraps deletion of one set as a suspending callable that delegates to the view model's set
 * service and returns its Boolean-or-ErrorInformation result.
 */
package com.welvovel.training.views.recording

import com.github.michaelbull.result.Result
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.resources.common.ErrorInformation

class DeleteSetRequest(private val viewModel: RecordingViewModel, private val set: WorkoutSessionSet) {
    suspend operator fun invoke(): Result<Boolean, ErrorInformation> = viewModel.workoutSessionSetService.deleteSetOnDatabaseCascade(set)
}
