/*
 * Draws a search card whose text field is controlled by the caller: searchText is shown, and each
 * edit goes to onSearchTextChanged. When filters are enabled, the trailing sort icon flips a
 * remembered local flag that shows a divider and the caller's filter content below the field. A
 * second composable draws one clickable row with an icon and a "Sorted by:" label, and reports
 * clicks through onSortingChange.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Sort
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.cardBackground
import com.example.ui.theming.paddingM
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.VMP_Card
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.VMP_Icon
import com.example.ui.widgets.TextFieldWithIcons

@Composable
fun Search(
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    areFilterAvailable: Boolean = false,
    hideKeyboard: Boolean = false,
    onFocusClear: () -> Unit = {},
    isTablet: () -> Boolean,
    filterContent: @Composable (() -> Unit)? = null
) {
    // The filter panel's open state lives only here. It starts closed and is never reported to the
    // caller, and remember keeps it across recompositions.
    var showFilter by remember { mutableStateOf(false) }
    VMP_Card(modifier.wrapContentHeight()) {
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextFieldWithIcons(
                    text = searchText,
                    onTextValueChange = onSearchTextChanged,
                    placeholder = "Search ...",
                    leadingIcon = Icons.Rounded.Search,
                    trailingIcon = if (areFilterAvailable) Icons.Rounded.Sort else null,
                    onTrailingIconClick = if (areFilterAvailable) {
                       { showFilter = !showFilter }
                    } else null,
                    isTablet = isTablet(),
                    hideKeyboard = hideKeyboard,
                    onFocusClear = onFocusClear
                )
            }
            // showFilter can stay true after areFilterAvailable turns false, so both checks are
            // needed to hide the panel.
            if (areFilterAvailable && showFilter) {
                VMP_Divider()
                // A null filterContent still shows the divider, with nothing below it.
                filterContent?.invoke()
            }
        }
    }
}

@Composable
fun SortEntitiesBy(
    text: String,
    onSortingChange: () -> Unit,
    isTablet: Boolean,
    last: Boolean = true
) {
    BaseListItemLayout(
        last = last,
        isTablet = isTablet,
        arrangement = Arrangement.Start,
        onClick = onSortingChange
    ) {
        VMP_Icon(
            icon = Icons.Rounded.Repeat,
            size = IconSize.M,
            isTablet = isTablet,
            colors = Coloring(
                contentColor = MaterialTheme.colors.primary,
                backgroundColor = MaterialTheme.colors.cardBackground
            ),
            modifier = Modifier.padding(end = paddingM)
        )
        // The caller's text is prefixed, so "Name" shows as "Sorted by: Name".
        Text(
            text = "Sorted by: $text",
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.body2
        )
    }
}
