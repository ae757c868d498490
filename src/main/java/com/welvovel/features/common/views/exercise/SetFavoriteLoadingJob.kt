/*
 * Runs setFavoriteLoadingOn in the given scope and suspends until it has finished.
 */
package com.welvovel.features.common.views.exercise

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

/**
 * SetFavoriteLoadingJob
 */
suspend fun CoroutineScope.setFavoriteLoadingJob(model: ExerciseSelectionViewModel) {
    async { model.setFavoriteLoadingOn() }.await()
}
