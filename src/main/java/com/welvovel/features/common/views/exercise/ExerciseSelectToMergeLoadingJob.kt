/*
 * Switches on the view model's loading state within the caller's coroutine scope and suspends
 * until that finishes.
 */
package com.welvovel.features.common.views.exercise

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.exerciseSelectToMergeLoadingJob(model: ExerciseSelectionViewModel) {
    async { model.setLoadingOn() }.await()
}
