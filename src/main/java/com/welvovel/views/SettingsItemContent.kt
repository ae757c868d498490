/*
 * Builds the content of a settings list item in Compose: a header row with a title and a close
 * icon, then the Account, Application and Support sections, a centred footer line, a log-out
 * button and, for owner accounts, a delete button. The class holds the view model, a coroutine
 * scope, the bottom-sheet state and the scaffold state, and passes them to the click handlers. The
 * close icon and log-out both act on the same sheet state and scope. Tablet checks on the view
 * model choose the icon and button sizes.
 */
package com.welvovel.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.Enode_DeleteButton
import com.example.ui.widgets.Enode_PrimaryButton
import com.welvovel.MainActivityViewModel
import com.welvovel.database.entities.RoleDefinition
import com.welvovel.database.entities.User
import com.welvovel.features.common.utils.hideAfterTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SettingsItemContent(
    private val viewModel: MainActivityViewModel,
    private val sheetScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val scaffoldState: ScaffoldState
) {

    /**
     * This is a LazyItemScope extension operator, so it can be called inside a lazy list item
     * block. The index is never read, so every index shows the same content.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        Row(
            modifier = Modifier
                .padding(bottom = paddingXL)
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = "Account",
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.SemiBold)
            )
            // A tablet gets IconSize.M.sizeTablet and a phone gets sizePhone. A click launches a
            // coroutine in sheetScope that passes this same sheet state and scope to
            // hideAfterTime.
            Icon(
                imageVector = Icons.Rounded.Close,
                contentDescription = "Close settings",
                modifier = Modifier
                    .requiredSize(if (viewModel.isTablet()) IconSize.M.sizeTablet else IconSize.M.sizePhone)
                    .clickable(onClick = { sheetScope.launch { hideAfterTime(sheetState, sheetScope) } }),
                tint = MaterialTheme.colors.tint
            )
        }
        // These sections sit below the header in this fixed order. Only Account gets the sheet
        // scope and state; the other two get just the view model.
        Account(viewModel, sheetScope, sheetState)
        Application(viewModel)
        Support(viewModel)
        Text(
            text = "Acme Fitness Company",
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = paddingXL),
            color = MaterialTheme.colors.secondary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.body2,
        )
        // The button is disabled while logoutInProgress is true, which stops repeated logout calls
        // during a run. Logout gets the sheet, scope and scaffold state so it can act on all
        // three.
        Enode_PrimaryButton(
            onClick = { viewModel.logout(sheetState, sheetScope, scaffoldState) },
            modifier = Modifier.padding(top = paddingXL),
            title = "Log out",
            enabled = !viewModel.logoutInProgress.value,
            isTablet = viewModel.isTablet()
        )
        // Only the User branch exists, so any other entity type, or null, shows no delete button.
        when (val entity = viewModel.loggedInEntity) {
            is User -> {
                // Only account owners may delete the account
                if (entity.permissions[0].key == RoleDefinition.OWNER_FREE_ROLE.type || entity.permissions[0].key == RoleDefinition.OWNER_PAYED_ROLE.type) {
                    // Only the first entry in permissions is compared with the two owner role
                    // types, so an owner role at a later index shows no button. A click does not
                    // delete anything here; it only calls onSettingsAlertShow.
                    Enode_DeleteButton(
                        onClick = { viewModel.onSettingsAlertShow() },
                        title = "Delete account",
                        isTablet = viewModel.isTablet()
                    )
                }
            }
        }
    }
}
