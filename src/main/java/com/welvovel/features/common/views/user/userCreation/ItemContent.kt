/*
 * Renders one role row of a lazy list by looking up the role at the given index and drawing a list
 * item for it. The item's click selects that role through the view model, and its body is the
 * role's label.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import com.example.ui.widgets.BaseListItemLayout
import com.welvovel.database.entities.Role
import com.welvovel.features.common.widgets.IndexedItemComposable
import kotlinx.coroutines.CoroutineScope

class ItemContent(
    private val items: List<Role>,
    private val viewModel: UserCreationViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : IndexedItemComposable {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Index must be within items, so the list's item count has to match items.size.
        val role = items[index]
        // The view model decides the last flag for this role under the Roles check, and the click
        // handler gets the sheet state and scope.
        BaseListItemLayout(
            last = viewModel.isLast(UserCreationViewModel.LastCheck.Roles, role),
            isTablet = viewModel.isTablet(),
            onClick = RoleSelectedClick(viewModel, role, sheetState, sheetScope),
            content = { RoleLabel(role)() }
        )
    }
}
