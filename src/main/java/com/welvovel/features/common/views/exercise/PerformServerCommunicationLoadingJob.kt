/*
 * Runs ChangeLoadingStateAction for the view model as a child coroutine of the given scope and
 * suspends until it finishes, so the caller resumes only afterwards.
 */
package com.welvovel.features.common.views.exercise

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class PerformServerCommunicationLoadingJob(private val viewModel: ExerciseModificationViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val deferredResolution: Deferred<Unit> = scope.async {
            ChangeLoadingStateAction(viewModel)(this)
        }

        deferredResolution.await()
    }
}
