/*
 * Renders the management screen as one card holding a vertical list, with one row per entry in
 * viewModel.managementListItems. For each row the view model supplies the optional value, the
 * last-row flag and the tablet flag. Clicking a row passes that entry back to
 * viewModel.handleNavigation.
 */
package com.welvovel.management

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.ui.theming.outerPadding
import com.example.ui.widgets.TextWithLeadingIconAndOptionalValueListItem
import com.example.ui.widgets.VMP_Card

@Composable
fun Management(
    viewModel: ManagementViewModel,
    modifier: Modifier = Modifier
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The caller's modifier goes on the card rather than the outer Column, so padding and
        // sizing passed in shape the card itself.
        VMP_Card(modifier.padding(horizontal = 0.dp, vertical = outerPadding).wrapContentHeight()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // One row per management entry available to the current user
                for (items in viewModel.managementListItems) {
                    TextWithLeadingIconAndOptionalValueListItem(items.title, items.icon, { viewModel.handleNavigation(items) }, viewModel.isTablet(), value = viewModel.getValue(items), last = viewModel.isLast(items))
                }
            }
        }
    }
}
