package com.welvovel.features.common.views.user.userCreation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import com.example.ui.widgets.BaseListItemLayout
import com.welvovel.database.entities.Role
import kotlinx.coroutines.CoroutineScope

class ItemContent(
    private val items: List<Role>,
    private val viewModel: UserCreationViewModel,
    private val sheetState: ModalBottomSheetState,
    private val sheetScope: CoroutineScope
) : Function4<LazyItemScope, Int, Composer?, Int, Unit> {
    /**
     * One row of the role list, with a click handler and label built for that row's role.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int, p2: Composer?, p3: Int) {
        val role = items[index]
        BaseListItemLayout(
            endDivider = viewModel.isLast(UserCreationViewModel.LastCheck.Roles),
            isTablet = viewModel.isTablet(),
            onItemClick = RoleSelectedClick(viewModel, role, sheetState, sheetScope),
            content = RoleLabel(role)
        )
    }
}
