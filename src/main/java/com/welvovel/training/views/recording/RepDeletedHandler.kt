/*
 * Handles a rep removal. If the set's rep list is already empty, it deletes the whole set through
 * the view model. Otherwise it sends a one-shot delete for the rep and refreshes the session on
 * success.
 */
package com.welvovel.training.views.recording

import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import kotlinx.coroutines.CoroutineScope

class RepDeletedHandler(private val setOfRep: WorkoutSessionSet,
    private val viewModel: RecordingViewModel,
    private val rep: WorkoutSessionRep,
    private val workoutSession: WorkoutSession) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // This checks the in-memory reps list of the set object held here, not the database.
        if (setOfRep.reps.isEmpty()) {
            viewModel.onSetDeleted(setOfRep, workoutSession)
        } else {
            viewModel.oneShotRequest(
                DeleteRepRequest(viewModel, rep)::invoke,
                successResponse = SessionUpdateAfterRepDelete(
                    viewModel,
                    workoutSession)::invoke)
        }
    }
}
