package com.welvovel.features.common.views.user.userCreation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class SheetAssignmentsContent(
    private val viewModel: UserCreationViewModel
) : Function2<Composer?, Int, Unit> {
    @Composable
    override fun invoke(p1: Composer?, p2: Int) {
        // Sheet content that shows the assignments view for this view model.
        Assignments(viewModel = viewModel)
    }
}
