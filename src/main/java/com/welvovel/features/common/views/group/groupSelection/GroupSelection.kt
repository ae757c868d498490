/*
 * Renders a group picker driven by a GroupSelectionViewModel. It shows a search field at the top.
 * Below it is an add-first-group card when the view model holds no groups, and a lazily built list
 * of the groups that pass the current filter. Typed text goes from the Search widget to
 * onSearchTextChanged, and the list reads filteredGroups back from the view model. A local
 * hideKeyboard flag is shared between the column's tap handler and the Search widget, which is
 * told to clear it afterwards.
 */
package com.welvovel.features.common.views.group.groupSelection

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AddCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

import com.example.ui.data.ObjectColoring
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.TextWithDescriptionAndIconListItem
import com.example.ui.widgets.VMP_Card
import com.welvovel.features.common.widgets.GroupListItem
import com.welvovel.features.common.widgets.Search

@Composable
fun GroupSelection(
    viewModel: GroupSelectionViewModel,
    modifier: Modifier = Modifier
) {
    // This is remembered across recompositions. A tap on the column sets it true, and Search
    // resets it through setHideKeyboardFalse, so every later tap can dismiss the keyboard again.
    var hideKeyboard by remember { mutableStateOf(false) }
    Column(modifier = modifier
        .fillMaxHeight()
        // Click without ripple that dismisses the keyboard
        .composed {
            clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                hideKeyboard = true
            }
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Search(viewModel.searchText,
            onSearchTextChanged = { viewModel.onSearchTextChanged(it) },
            modifier = Modifier.padding(vertical = paddingXL),
            hideKeyboard = hideKeyboard,
            onFocusClear = { hideKeyboard = false },
            isTablet = { viewModel.isTablet() })

        // This checks the unfiltered groups, so the card appears only when no group exists at all,
        // not when a search merely finds nothing.
        if (viewModel.groups.isEmpty()) {
            VMP_Card {
                // Clicking this card calls handleGroupSelected with no argument, while list rows
                // pass the group they show.
                TextWithDescriptionAndIconListItem(
                    data = TitleDescriptionIcon(
                        title = "Add first group",
                        description = "Training groups are used to group athletes together for quick selection and can be managed by multiple coaches. Groups can als be given a local login in the You section.",
                        Icons.Rounded.AddCircle
                    ),
                    colors = ObjectColoring(
                        MaterialTheme.colors.primary,
                        MaterialTheme.colors.primaryVariant,
                        iconColor = MaterialTheme.colors.tint
                    ),
                    isTablet = viewModel.isTablet(),
                    onClick = { viewModel.handleGroupSelected() }
                )
            }
        }
        // If groups exist but the search matches none of them, neither card is drawn and only the
        // search field remains.
        if (viewModel.filteredGroups.isNotEmpty()){
            VMP_Card(modifier = Modifier
                .padding(bottom = paddingXL)
                .wrapContentHeight()
            ) {
                LazyColumn {
                    // The member count is passed as a lambda, so GroupListItem asks for it from
                    // the view model when it needs it. isLast is evaluated for each row as it is
                    // composed.
                    items(viewModel.filteredGroups) { group ->
                        GroupListItem(
                            group = group,
                            onClick = { viewModel.handleGroupSelected(group) },
                            groupMembersAmount = {
                                viewModel.getGroupMemberAmount(group)
                            },
                            isTablet = viewModel.isTablet(),
                            last = viewModel.isLast(group),
                        )
                    }
                }
            }
        }
    }
}
