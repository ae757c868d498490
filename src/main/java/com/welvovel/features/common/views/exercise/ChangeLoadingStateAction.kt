/*
 * Suspend callback that turns the loading state on through the view model's data store manager,
 * whatever scope it is given.
 */
package com.welvovel.features.common.views.exercise

import kotlinx.coroutines.CoroutineScope

internal class ChangeLoadingStateAction(
    private val viewModel: ExerciseModificationViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.dataStoreManager.changeLoadingState(true)
    }
}
