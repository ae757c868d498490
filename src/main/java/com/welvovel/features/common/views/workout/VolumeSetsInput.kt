/*
 * Input callback that passes each entered string to the view model's bottom drawer handler as
 * NormativeType.Sets, along with the sheet state and coroutine scope it was built with.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.ModalBottomSheetState
import com.welvovel.features.common.data.NormativeType
import kotlinx.coroutines.CoroutineScope

internal class VolumeSetsInput(
    private val viewModel: WorkoutCreationViewModel,
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope
) : (String) -> Unit
{
    override fun invoke(input: String) {
        viewModel.onBottomDrawerInput(input, NormativeType.Sets, sheetState, scope)
    }

}
