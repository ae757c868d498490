package com.welvovel.features.common.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import com.example.ui.theming.getHighlightTertiary
import com.example.ui.theming.getPrimaryInverted
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.welvovel.database.entities.AbstractSynchronizableEntity
import com.welvovel.database.entities.Group
import com.welvovel.database.entities.User
import com.welvovel.features.common.data.GroupColors
import com.welvovel.features.common.utils.clickableSingle

/**
 * Picks the row layout from the runtime type of item.data. Only the first matching branch renders,
 * and any unmatched type falls back to its toString() text.
 */
@Composable
fun RegularLazyListItem(
    item: DataWithSelection, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null,
    overrideTextStyle: TextStyle? = null,
    onHeightMeassured: (Int) -> Unit = { _ -> }
) {
    // This resolved style is used only by the Short branch. Entity branches default to Medium
    // weight instead of plain body2 when no override is given.
    val textStyle = if (overrideTextStyle != null) overrideTextStyle else MaterialTheme.typography.body2

    when (item.data) {
        is ColumnDefinition.InTable -> {
            SelectedListItem(
                modifier = modifier,
                item = item.data,
                textStyle = overrideTextStyle
                    ?: MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Medium),
                onClick = onClick,
                selectedEntity = if (item.isChecked) item.data else null,
            )
        }

        is ColumnDefinition.Short ->
            SelectableLazyListItem(modifier = modifier, text = item.data.name, textStyle = textStyle) { null }

        is User -> {
            SelectedListItem(
                modifier = modifier,
                item = item.data,
                textStyle = overrideTextStyle
                    ?: MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Medium),
                onClick = onClick,
                selectedEntity = if (item.isChecked) item.data else null,
            )
        }

        is Group -> {
            SelectedListItem(
                item = item.data,
                textStyle = overrideTextStyle
                    ?: MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Medium),
                onClick = onClick,
                selectedEntity = if (item.isChecked) item.data else null,
            )
        }

        is AbsPublicEntity -> {
            // Hands the name and icon to the text-based overload rather than recursing with the
            // same DataWithSelection.
            RegularLazyListItem(modifier = modifier, itemText = item.data.name, item.data.icon, onClick = onClick)
        }

        is Workout ->
            RegularLazyListItem(item.data, modifier)

        else -> {
            Text(
                item.data.toString(),
                Modifier
                    .wrapContentSize()
                    .then(modifier.padding(end = paddingM, bottom = paddingS))
                    .onGloballyPositioned {
                        // Height is reported in pixels on every layout pass. Only this fallback
                        // branch calls onHeightMeassured, so callers get no height for typed
                        // items.
                        onHeightMeassured(it.size.height)
                    }
            )
        }
    }


}

@Preview
@Composable
fun RegularLazyListItemPreview() {
    // With isChecked false, this preview shows a Short column with no selection highlight.
    RegularLazyListItem(DataWithSelection(ColumnDefinition.Short("Relax My heart", 0), false))
}

@Preview
@Composable
fun RegularLazyListItemPreviewSelected() {
    RegularLazyListItem(DataWithSelection(ColumnDefinition.Short("Relax My heart", 0), true))
}



/**
 * Draws a rounded pill for a Group or User. Selected items use the tertiary highlight; unselected
 * ones use the group tint or the surface color.
 */
@Composable
fun SelectedListItem(
    item: AbstractSynchronizableEntity,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal),
    onClick: (() -> Unit)? = null,
    selectedEntity: AbstractSynchronizableEntity? = null
) {
    // Both checks are needed: a null selectedEntity always means unselected. Callers here pass
    // item.data itself when checked, so selection follows DataWithSelection.isChecked.
    val isSelected = selectedEntity != null && item == selectedEntity

    val clickableModifier = if (onClick != null) {
        // The clip comes before clickableSingle so the press feedback stays inside the same 33%
        // rounded shape as the background. Without onClick the row gets no click handling at all.
        Modifier.clip(RoundedCornerShape(33)).clickableSingle({ onClick() })
    } else Modifier
    Row(
        modifier
            .padding(end = paddingM)
            .wrapContentSize()
            .background(
                when (isSelected) {
                    true -> getHighlightTertiary(MaterialTheme.colors)
                    else -> {
                        // An unselected Group is tinted with its own color from GroupColors. The
                        // light or dark variant is chosen by the theme and drawn at 25% alpha so
                        // the primary-colored text stays readable. Other entities use the plain
                        // surface color.
                        when (item) {
                            is Group -> {
                                if (MaterialTheme.colors.isLight)
                                    GroupColors.fromKey(item.color).colorLight.copy(alpha = .25f)
                                else GroupColors.fromKey(item.color).colorDark.copy(alpha = .25f)
                            }

                            else -> MaterialTheme.colors.surface
                        }
                    }
                },
                RoundedCornerShape(33)
            )
            .then(clickableModifier)
            .padding(horizontal = paddingM, vertical = paddingS),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Only Group and User have a text rendering. Any other entity passed here throws during
        // composition, so new entity types need their own branch.
        when (item) {
            is Group ->
                Text(
                    item.name,
                    color = if (isSelected) getPrimaryInverted(MaterialTheme.colors)
                    else MaterialTheme.colors.primary,
                    style = textStyle
                )

            is User ->
                Text(
                    item.name,
                    color = if (isSelected) Color.White
                    else MaterialTheme.colors.primary,
                    style = textStyle
                )

            else -> throw RuntimeException("No display of Entity of such type")
        }

    }
}

@Preview
@Composable
fun SelectedListItemPreview() {
    SelectedListItem(Group.default.copy(color = "n0"))
}

@Preview
@Composable
fun SelectedListItemPreviewSelected() {
    SelectedListItem(Group.default.copy(color = "n0"))
}


@Preview
@Composable
private fun ExerciseListItemPreview() {
    ExerciseListItem(
        LibraryExercise(
            exercise = Exercise(0, "Run", "CL", false, "", ""),
            group = 0,
            sync_status = 0
        )
    )
}
