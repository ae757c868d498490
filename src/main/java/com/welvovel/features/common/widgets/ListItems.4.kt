package com.welvovel.features.common.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.ui.theming.IconSize
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.VMP_Divider
import com.welvovel.database.entities.Group
import com.welvovel.features.common.data.GroupColors

// Selectable group row: optional check icon, coloured name chip, members
// amount and a divider unless it is the last item.
@Composable
fun GroupListItem(
    group: Group,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    groupMembersAmount: (() -> String)? = null,
    isTablet: Boolean,
    selection: Boolean = false,
    initSelected : Boolean = false,
    last: Boolean = false
) {
    // Selection state is local to this row and keyed only to its position in composition; a later
    // change to initSelected is ignored because remember has no key.
    var selected = remember() { mutableStateOf(initSelected) }
    BaseListItemLayout(
        last = last,
        modifier = modifier,
        isTablet = isTablet,
        onClick = {
            onClick()
            selected.value = !selected.value
        }
    ) {
        Row(
            modifier = modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The check icon is drawn only in selection mode, yet clicks still toggle hidden
                // state, so turning selection on later shows whatever was toggled.
                if (selection) {
                    val identifier =
                        if (selected.value) Icons.Rounded.CheckCircle else Icons.Outlined.RadioButtonUnchecked
                    val tint =
                        if (selected.value) MaterialTheme.colors.tint else MaterialTheme.colors.secondary

                    Icon(
                        imageVector = identifier,
                        contentDescription = "Checked State",
                        modifier = Modifier
                            .padding(end = paddingXL)
                            .requiredSize(if (isTablet) IconSize.S.sizeTablet else IconSize.S.sizePhone),
                        tint = tint
                    )
                }
                Box(
                    modifier = Modifier
                        .background(
                            (if (MaterialTheme.colors.isLight) GroupColors.fromKey(group.color).colorLight else GroupColors.fromKey(
                                group.color
                            ).colorDark).copy(alpha = 0.25f),
                            RoundedCornerShape(33)
                        )
                        .padding(horizontal = paddingS),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        text = group.name,
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body2
                    )
                }
            }
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // With no amount provider the right side stays empty; the lambda is evaluated on
                // each recomposition.
                if (groupMembersAmount != null) {
                    Text(
                        text = groupMembersAmount(),
                        modifier = Modifier.padding(end = paddingS),
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.body1
                    )
                    Icon(
                        imageVector = Icons.Outlined.Person,
                        contentDescription = "Assigned Athletes Icon",
                        modifier = Modifier.requiredSize(if (isTablet) IconSize.M.sizeTablet else IconSize.M.sizePhone),
                        tint = MaterialTheme.colors.primary
                    )
                }
            }
        }
        // The divider is skipped for the last item so the list ends without a trailing line.
        if (!last) VMP_Divider(modifier = Modifier.padding(start = paddingXL))
    }
}
