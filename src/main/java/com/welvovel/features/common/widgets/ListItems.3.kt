package com.welvovel.features.common.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.Avatar
import com.example.ui.widgets.AvatarSize
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.NavigationIcon
import com.example.ui.widgets.RadioButtonIcon
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.User
import com.welvovel.features.common.utils.clickableSingle
import com.welvovel.features.common.utils.convertBase64ToImageBitmap

// This part of the file holds the composables for a single user row in a list, with its
// selection state, avatar, name and group chips, and the horizontal list of groups used by it.
@Composable
fun UserListItem(
    user: User,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    getGroups: (() -> List<Group>)? = null,
    selection: Boolean = false,
    initSelected: Boolean = false,
    navigation: Boolean = false,
    isTablet: Boolean,
    last: Boolean = false
) {
    val checkedState = mutableStateOf(initSelected)
    // Runs the caller's callback first, then flips the local checked flag so the radio icon shows
    // the new state.
    val onCheckedChange: () -> Unit = remember(onClick, checkedState) { {
        onClick()
        checkedState.value = !checkedState.value
    } }

    // The whole row is the tap target, so tapping anywhere toggles selection.
    BaseListItemLayout(
        isLast = last,
        modifier = modifier.clickableSingle(onCheckedChange, 100),
        isTablet = isTablet,
        showDivider = true,
        leadingContent = {
            Row(modifier = Modifier.fillMaxSize(), verticalAlignment = Alignment.CenterVertically) {
                if (selection) {
                    RadioButtonIcon(
                        selected = checkedState.value,
                        modifier = Modifier.padding(end = paddingM),
                        isTablet = isTablet
                    )
                }
                // The image is decoded only when the user has one; otherwise null is passed with
                // the name.
                Avatar(user.name, AvatarSize.Small, isTablet, Modifier.padding(end = paddingXL), user.image?.let { convertBase64ToImageBitmap(it) })
                // Weight takes the remaining width, so the navigation icon stays at the end of the
                // row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = user.name,
                        modifier = Modifier.padding(bottom = (if (user.memberIn.isEmpty()) 1 else 0).dp),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2
                    )
                    // Member groups come from the caller's callback, not from user.memberIn. They
                    // are fetched only when a callback is given and the user belongs to at least
                    // one group.
                    getGroups?.let {
                        if (user.memberIn.isNotEmpty()) {
                            val list = getGroups()
                            UserGroupList(list)
                        }
                    }
                    // Admin groups come straight from the user and show as a second row when
                    // present.
                    if (user.adminIn.isNotEmpty()) {
                        UserGroupList(user.adminIn)
                    }
                }
                if (navigation) NavigationIcon(isTablet = isTablet, tint = MaterialTheme.colors.secondary)
            }
        }
    )
}

@Composable
private fun UserGroupList(list: List<Group>) {
    LazyRow(
        modifier = Modifier.padding(top = 1.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each group shows as one text item in a row that scrolls sideways.
        items(list) { group ->
            Text(text = group.name)
        }
    }
}
