/*
 * Fills a lazy list with one section per entry of the view model's infoSpaceData, in that list's
 * order, and picks each section's composable by matching the entry. Several sections appear only
 * when the account is not free, when local access is available, or when isUpdate is true. The
 * shared hideKeyboard state is passed to the sheets that take text input.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.example.ui.theming.paddingXL
import com.example.ui.widgets.Enode_DeleteButton
import com.example.ui.widgets.InfoSpace

import kotlinx.coroutines.CoroutineScope

internal class UserCreationLazyListContent(
    private val viewModel: UserCreationViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope,
    private val hideKeyboard: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    @OptIn(ExperimentalMaterialApi::class)
    override fun invoke(lazyColumn: LazyListScope) {
        val data = viewModel.infoSpaceData
        // Each entry gets one lazy item even when its branch renders nothing, such as assignments
        // on a free account. An entry that matches no branch also produces an empty item.
        lazyColumn.items(data) { item ->
            when (item) {
                photo -> Photo(viewModel, sheetState, sheetScope)
                information -> {
                    InfoSpace(data = item) {
                        // The content object is built and invoked at once, so each recomposition
                        // of this slot creates a new instance.
                        SheetInformationContent(viewModel, sheetState, sheetScope, hideKeyboard)()
                    }
                }
                informationYou -> {
                    InfoSpace(data = item) {
                        SheetInformationContentSecond(viewModel, sheetState, sheetScope, hideKeyboard)()
                    }
                }
                assignments -> {
                    if (!viewModel.isFreeAccount()) {
                        InfoSpace(data = item) {
                            SheetAssignmentsContent(viewModel)()
                        }
                    }
                }
                login -> {
                    if (!viewModel.isFreeAccount()) {
                        InfoSpace(data = item) {
                            // Login reads the shared flag as isKeyboardShowing and clears it to
                            // false through its callback, while UserCreationNoRippleClickable sets
                            // it to true on a tap.
                            Login(viewModel, sheetState = sheetState, sheetScope = sheetScope, hideKeyboard = { hideKeyboard.value = false }, isKeyboardShowing = hideKeyboard.value)
                        }
                    }
                }
                localAccess -> {
                    // Both the LocalAccess availability check and a non-free account are required;
                    // if either fails, the item stays empty.
                    if (viewModel.checkAvailability(UserCreationViewModel.Availability.LocalAccess.value) && !viewModel.isFreeAccount()) {
                        InfoSpace(data = item) {
                            Assignments(viewModel)
                        }
                    }
                }
                delete -> {
                    // The button is shown only when isUpdate is true, and tapping it raises the
                    // Delete alert rather than deleting straight away.
                    if (viewModel.isUpdate()) {
                        Enode_DeleteButton(onClick = { viewModel.onAlertShow(UserCreationViewModel.UserCreationAlertType.Delete) },
                            modifier = Modifier.padding(vertical = paddingXL * 2), title = item.title, isTablet = viewModel.isTablet())
                    }
                }
            }
        }
    }
}
