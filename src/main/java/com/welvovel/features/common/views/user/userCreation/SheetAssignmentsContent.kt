/*
 * Composable wrapper that renders the Assignments content for the given view model.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.runtime.Composable

internal class SheetAssignmentsContent(
    private val viewModel: UserCreationViewModel
) {
    @Composable
    operator fun invoke() {
        Assignments(viewModel = viewModel)
    }
}
