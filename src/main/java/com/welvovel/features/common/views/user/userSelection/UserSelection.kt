/*
 * Builds a user picker screen whose content is driven entirely by availability checks on
 * UserSelectionViewModel. A search bar sits at the top and hosts an optional row of group chips
 * and an optional roster upload link in its trailing slot. Below it, either a card listing the
 * filtered users is shown, or, when entities are not available, cards for roster upload and for
 * adding a first user. Every tap, selection and navigation is forwarded to the view model, and the
 * composable itself holds only the keyboard-hiding flag.
 */
package com.welvovel.features.common.views.user.userSelection

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Upload
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.data.ObjectColoring
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.TextWithDescriptionAndIconListItem
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.noRippleClickable
import com.welvovel.features.common.widgets.Search
import com.welvovel.features.common.widgets.SelectedListItem
import com.welvovel.features.common.widgets.UserListItem

@Composable
fun UserSelection(
    viewModel: UserSelectionViewModel,
    modifier: Modifier = Modifier
) {

    // Set to true by a tap anywhere on the column and passed to Search as hideKeyboard; the
    // onFocusClear callback resets it to false, so a later tap can change the value again instead
    // of leaving it stuck at true.
    val hideKeyboard = remember { mutableStateOf(false) }
    // noRippleClickable lets a tap on empty space act on the keyboard flag without showing touch
    // feedback across the whole screen.
    Column(modifier = modifier.fillMaxHeight()
        .noRippleClickable { hideKeyboard.value = true }) {

        Search(
            searchText = viewModel.searchText,
            onSearchTextChanged = viewModel::onSearchTextChanged,
            modifier = Modifier.padding(vertical = paddingXL),
            areFilterAvailable = viewModel.checkAvailability(UserSelectionViewModel.Availability.FilterAvailable.value),
            hideKeyboard = hideKeyboard.value,
            onFocusClear = { hideKeyboard.value = false },
            isTablet = { viewModel.isTablet() },
        ) {
            // components to add below the search bar here
            if (viewModel.checkAvailability(UserSelectionViewModel.Availability.Groups.value)) {
                // The group row is rendered only when Groups is available, so with that flag off
                // the search bar has nothing below it except the optional roster link.
                LazyRow(modifier = Modifier.padding(top = paddingM)) {
                    // Only the first group gets paddingXL at its start, which lines the row up
                    // with the search bar's inset; every other chip gets 0.dp, so chips sit next
                    // to each other and rely on their own spacing.
                    items(viewModel.getSortedGroups()) { group ->
                        SelectedListItem(
                            item = group,
                            modifier = Modifier.padding(
                                start = if (viewModel.isFirstGroup(group)) paddingXL
                                else 0.dp,
                                bottom = paddingM
                            ),
                            onClick = { viewModel.onGroupSelected(group) },
                            selectedEntity = viewModel.selectedGroupForFilter
                        )
                    }
                }
            }
            if (viewModel.checkAvailability(UserSelectionViewModel.Availability.RosterUploadFilter.value)) {
                // The divider appears only when both the group row and the roster link are shown,
                // separating the two; with just one of them there is nothing to divide.
                if (viewModel.checkAvailability(UserSelectionViewModel.Availability.Groups.value)) VMP_Divider()
                // clickable comes before padding in the modifier chain, so the touch area includes
                // the padded space around the icon and label.
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .clickable { viewModel.navigateToRosterUpload() }
                    .padding(horizontal = paddingXL, vertical = paddingM),
                    verticalAlignment = Alignment.CenterVertically) {
                    // The icon size switches between the tablet and phone values of IconSize.S,
                    // depending on isTablet().
                    Icon(
                        imageVector = Icons.Rounded.Upload,
                        contentDescription = "Upload icon",
                        modifier = Modifier
                            .padding(end = paddingM)
                            .requiredSize(
                                if (viewModel.isTablet()) IconSize.S.sizeTablet
                                else IconSize.S.sizePhone
                            ),
                        tint = MaterialTheme.colors.primary
                    )
                    // weight(1f) lets the label fill the width left over after the icon.
                    Text(
                        text = "Roster upload",
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }

        // Entities decides between two layouts: the user list, or the empty-state cards in the
        // else branch. If Entities holds but FilteredEntities does not, nothing at all is drawn
        // under the search bar.
        if (viewModel.checkAvailability(UserSelectionViewModel.Availability.Entities.value)) {
            if (viewModel.checkAvailability(UserSelectionViewModel.Availability.FilteredEntities.value)) {
                // The ALL action appears only in export mode and is aligned to the column's end;
                // tapping it calls onAllUserSelectedForWorkout.
                if (viewModel.checkAvailability(UserSelectionViewModel.Availability.IsExport.value)) {
                    Text(
                        "ALL",
                        Modifier
                            .clickable {
                                println("User selected fro workout")
                                viewModel.onAllUserSelectedForWorkout()
                            }
                            .align(Alignment.End)
                            .padding(end = 10.dp, bottom = 5.dp),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.SemiBold)
                    )
                }
                // wrapContentHeight keeps the card only as tall as its list content.
                VMP_Card(modifier = Modifier
                    .padding(bottom = paddingXL)
                    .wrapContentHeight()) {
                    LazyColumn() {
                        // toSet() drops users that are equal to each other, and Kotlin's set keeps
                        // the order in which they first appear. For example, [a, b, a] becomes [a,
                        // b]. This runs again on every recomposition.
                        val entities = viewModel.filteredEntities.toSet().toList()
                        // The last flag comes from isLastUser rather than from the deduplicated
                        // list's index. The selection flag is computed once from IsSelection and
                        // is the same for every row.
                        items(entities) { user ->
                            UserListItem(
                                user = user,
                                onClick = { viewModel.onUserSelected(user) },
                                last = viewModel.isLastUser(user),
                                getGroups = { viewModel.getGroupsOfUser(user) },
                                isTablet = viewModel.isTablet(),
                                selection = viewModel.checkAvailability(UserSelectionViewModel.Availability.IsSelection.value),
                                initSelected = viewModel.initSelected(user)
                            )
                        }
                    }
                }
            }
        } else {
            // Roster upload here is a separate availability from RosterUploadFilter above. It
            // renders a full card that navigates with navigateToRosterUpload, just as the row link
            // does.
            if (viewModel.checkAvailability(UserSelectionViewModel.Availability.RosterUpload.value)) {
                VMP_Card(modifier = Modifier.padding(bottom = paddingXL)) {
                    TextWithDescriptionAndIconListItem(
                        100,
                        data = TitleDescriptionIcon(
                            title = "Roster upload",
                            description = "Use our roster upload at uploads.sample-app.example to create multiple athletes from a csv file. the link is already copied to your pasteboard.",
                            icon = Icons.Rounded.Upload
                        ),
                        colors = ObjectColoring(
                            titleColor = MaterialTheme.colors.primary,
                            descriptionColor = MaterialTheme.colors.primaryVariant,
                            iconColor = MaterialTheme.colors.tint,
                        ),
                        isTablet = viewModel.isTablet(),
                        onClick = { viewModel.navigateToRosterUpload() },
                    )
                }
            }
            // Either of the two add permissions is enough for the add-user card to be considered.
            if (viewModel.checkAvailability(UserSelectionViewModel.Availability.AddTrainerAndAdmin.value)
                || viewModel.checkAvailability(UserSelectionViewModel.Availability.AddAthletes.value)) {
                // The card is drawn only when firstUserData is non-null, so both flags can be on
                // and still show nothing. This branch calls onUserSelected without a user, unlike
                // the list items, which pass their user.
                viewModel.firstUserData?.let { titleDescIcon ->
                    VMP_Card {
                        TextWithDescriptionAndIconListItem(
                            100,
                            data = titleDescIcon,
                            colors = ObjectColoring(
                                titleColor = MaterialTheme.colors.primary,
                                descriptionColor = MaterialTheme.colors.primaryVariant,
                                iconColor = MaterialTheme.colors.tint,
                            ),
                            isTablet = viewModel.isTablet(),
                            onClick = {
                                println("User selected")
                                viewModel.onUserSelected()
                            },
                        )
                    }
                }
            }
        }

    }
}
