package com.welvovel.features.common.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.ui.theming.paddingL
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.NavigationIcon
import com.welvovel.database.entities.AbstractSynchronizableEntity
import com.welvovel.features.common.utils.clickableSingle

// SelectionOverviewListItem lays out a title, either a horizontal list of
// items or a placeholder chip, and a navigation icon.
@Composable
fun SelectionOverviewListItem(
    title: String,
    items: List<AbstractSynchronizableEntity>,
    placeholder: String,
    isTablet: Boolean,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
) {
    // When onClick is null the row gets no click handling at all, so it is not interactive instead
    // of being clickable with a no-op.
    var interactableModifier = modifier
    if (onClick != null) {
        interactableModifier = modifier.clickableSingle { onClick() }
    }
    // Padding comes after the click modifier, so taps on the padded edges still fall inside the
    // clickable area.
    Row(
        modifier =
            interactableModifier
                .padding(horizontal = paddingXL, vertical = paddingM),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the column all width left after the navigation icon is measured, so the
        // icon keeps its place at the end.
        Column(
            modifier =
                Modifier
                    .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                title,
                modifier = Modifier.padding(bottom = paddingL),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.body2,
            )

            // An empty list shows the placeholder chip in place of an empty row.
            if (items.isNotEmpty()) {
                LazyRow(modifier = Modifier.fillMaxWidth()) {
                    items(items) { }
                }
            } else {
                // The end padding before background spaces the chip from its neighbours, while the
                // padding after background sits inside the coloured area around the text.
                // RoundedCornerShape(50) means 50 percent corners, so the ends stay fully round at
                // any chip height.
                val placeholderBgModifier =
                    modifier
                        .padding(end = paddingM)
                        .wrapContentSize()
                        .background(
                            color = MaterialTheme.colors.surface, shape = RoundedCornerShape(50),
                        ).padding(horizontal = paddingM, vertical = paddingS)
                Box(
                    modifier = placeholderBgModifier,
                    Alignment.TopStart,
                ) {
                    Text(
                        placeholder,
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.subtitle1,
                    )
                }
            }
        }
        // The start padding keeps a gap between the icon and the weighted column.
        NavigationIcon(
            Modifier.padding(start = paddingXL),
            isTablet = isTablet,
            tint = MaterialTheme.colors.secondary,
        )
    }
}
