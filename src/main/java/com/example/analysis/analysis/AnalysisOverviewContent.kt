/*
 * Parts of the Analysis screen: the slot layout holding the search card, the athlete and the exercise lists, the
 * search field, one athlete row and one group chip of the filter row.
 */
package com.example.analysis.analysis

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.InfoSpace
import com.example.ui.widgets.InfoSpaceData
import com.example.ui.widgets.TextFieldWithIcons
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Divider
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.User
import com.welvovel.features.common.widgets.SelectedListItem
import com.welvovel.features.common.widgets.UserListItem

/**
 * Search card (field, then the sort and group filter) above the athletes and the exercises cards;
 * each header's action asks to show all of its entries or to close the list again.
 */
@Composable
fun AnalysisOverview(
    searchBox: @Composable () -> Unit,
    isTablet: () -> Boolean,
    searchFilterContent: @Composable () -> Unit,
    onShowUsers: () -> Unit,
    usersContent: @Composable () -> Unit,
    onShowExercises: () -> Unit,
    exercisesContent: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = if (isTablet()) paddingXL * 2 else paddingXL),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        VMP_Card(
            modifier = Modifier
                .padding(vertical = paddingXL)
                .wrapContentHeight()
        ) {
            Column(Modifier.fillMaxWidth()) {
                searchBox()
                VMP_Divider()
                searchFilterContent()
            }
        }
        InfoSpace(
            data = InfoSpaceData(title = "Athletes", action = "Show all"),
            action = onShowUsers
        ) {
            VMP_Card(modifier = Modifier.wrapContentHeight()) {
                Column(Modifier.fillMaxWidth()) {
                    usersContent()
                }
            }
        }
        InfoSpace(
            data = InfoSpaceData(title = "Exercises", action = "Show all"),
            action = onShowExercises
        ) {
            VMP_Card(modifier = Modifier.wrapContentHeight()) {
                Column(Modifier.fillMaxWidth()) {
                    exercisesContent()
                }
            }
        }
    }
}

/**
 * Search field of the analysis screen. A raised hideKeyboard clears the focus, and onHideKeyboard
 * lowers the flag again.
 */
@Composable
fun SearchBox(
    text: String,
    hideKeyboard: Boolean,
    onHideKeyboard: () -> Unit,
    focusRequester: FocusRequester,
    onSearchTextChange: (String) -> Unit,
    isTablet: Boolean
) {
    TextFieldWithIcons(
        text = text,
        onTextValueChange = onSearchTextChange,
        placeholder = "Search ...",
        modifier = Modifier.focusRequester(focusRequester),
        leadingIcon = Icons.Rounded.Search,
        isTablet = isTablet,
        hideKeyboard = hideKeyboard,
        onFocusClear = onHideKeyboard
    )
}

/**
 * One athlete row with avatar, name and group chips; it navigates on click.
 */
@Composable
fun UserAnalysis(
    user: User,
    onClick: () -> Unit,
    getGroupsOfUser: () -> List<Group>,
    isTablet: Boolean
) {
    UserListItem(
        user = user,
        onClick = onClick,
        getGroups = getGroupsOfUser,
        navigation = true,
        isTablet = isTablet
    )
}

/**
 * Chip of one group in the filter row; the group of the active workout is written in bold.
 */
@Composable
fun Group(
    group: Group,
    selected: Boolean,
    groupOfActiveWorkout: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    SelectedListItem(
        item = group,
        modifier = modifier,
        textStyle = MaterialTheme.typography.body2.copy(
            fontWeight = if (groupOfActiveWorkout) FontWeight.Bold else FontWeight.Normal
        ),
        onClick = onClick,
        selectedEntity = if (selected) group else null
    )
}
