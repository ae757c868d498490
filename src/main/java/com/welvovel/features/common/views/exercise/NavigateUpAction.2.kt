package com.welvovel.features.common.views.exercise

import androidx.lifecycle.viewModelScope
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sheet state and scope are set only by showMergeToSelectedSheet, so invoking this before that
 * sheet has been shown throws a NullPointerException.
 */
internal class NavigateUpAction(private val viewModel: ExerciseSelectionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.sheetState!!.hideAfterTime(
                scope = viewModel.sheetScope!!,
                exit = NavigateUpActionCallback(viewModel)
            )
        }
    }
}
