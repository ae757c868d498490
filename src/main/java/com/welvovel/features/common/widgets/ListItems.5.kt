package com.welvovel.features.common.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Grade as OutlinedGrade
import androidx.compose.material.icons.rounded.Grade
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import com.example.ui.data.Coloring
import com.example.ui.theming.IconSize
import com.example.ui.theming.cardBackground
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.theming.tint
import com.example.ui.widgets.BaseListItemLayout
import com.example.ui.widgets.NavigationIcon
import com.example.ui.widgets.RadioButtonIcon
import com.example.ui.widgets.VMP_Icon
import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.utils.clickableSingle

/**
 * Draws one exercise row, optionally with a radio button for selection, a lock for unassigned
 * exercises, a navigation arrow and a favourite star. isTablet is passed to every child so sizing
 * matches the device.
 */
@Composable
fun ExerciseListItem(
    exercise: Exercise,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    favour: ((Exercise) -> Unit)? = null,
    isTablet: Boolean,
    last: Boolean = false,
    selection: Boolean = false,
    navigation: Boolean = false,
    initSelected: Boolean = false,
) {
    // Not remembered: the selection starts again from initSelected whenever the caller recomposes this item.
    var selected by mutableStateOf(initSelected)
    // The caller's onClick runs before the local radio state flips, so the radio only reflects
    // this item's own taps, not the caller's selection logic.
    val selectableClick = {
        onClick()
        selected = !selected
    }
    BaseListItemLayout(
        last = last,
        modifier = modifier.clickableSingle(
            onClick = selectableClick,
        ),
        isTablet = isTablet,
        clickable = true,
        onLongClick = {
            if (exercise.checkIfUnassigned().not()) {
                onLongClick?.invoke()
            }
        },
    ) {
        Row(
            modifier = Modifier.fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Without selection this row shares width with the star row below at 1 : 0.20, so it
            // gets 1/1.2 ≈ 83% and the star gets ≈ 17%.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(
                        weight = if (selection) .80f else 1f
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The radio, lock and text column share the inner row by weight. With both the
                // radio and the lock shown, 0.1 + 0.1 + 0.9 = 1.1, so the text gets 0.9/1.1 ≈ 82%.
                if (selection)
                    RadioButtonIcon(
                        selected = selected,
                        modifier = Modifier
                            .weight(
                                weight = 0.1f
                            )
                            .padding(end = paddingM),
                        isTablet = isTablet,
                    )
                if (exercise.checkIfUnassigned()) {
                    VMP_Icon(
                        icon = Icons.Rounded.Lock,
                        size = IconSize.S,
                        coloring = Coloring(MaterialTheme.colors.tint, MaterialTheme.colors.cardBackground),
                        modifier = Modifier
                            .weight(
                                weight = 0.10f
                            )
                            .padding(end = paddingXL),
                        isTablet = isTablet,
                    )
                }
                // Unweighted children such as the navigation icon are measured first, and this
                // column takes what is left in proportion to its weight.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier.weight(
                        weight = 0.9f
                    )
                ) {
                    Text(
                        exercise.name1,
                        modifier = Modifier,
                        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.SemiBold),
                        color = MaterialTheme.colors.primary
                    )
                    // The assignment notice appears only together with the lock icon, under the
                    // same check.
                    if (exercise.checkIfUnassigned()) {
                        Text(
                            text = "You need to assign this exercise to the new exercise catalogue before use.",
                            style = MaterialTheme.typography.subtitle1,
                            color = MaterialTheme.colors.secondary
                        )
                    }
                    // orEmpty turns null details into an empty line instead of failing, even when
                    // the visibility check passes.
                    if (exercise.checkForVisibleDetails()) {
                        Text(
                            exercise.details().orEmpty(),
                            style = MaterialTheme.typography.subtitle1,
                            color = MaterialTheme.colors.secondary
                        )
                    }
                }
                if (navigation)
                NavigationIcon(
                    color = MaterialTheme.colors.secondary,
                    isTablet = isTablet
                )
            }
            // The star column exists only outside selection mode. In selection mode the whole
            // width belongs to the inner row.
            if (selection.not()) {
                Row(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(
                            weight = .20f
                        ),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The row keeps its width even when the star is hidden, so names stay aligned
                    // between favourable and non-favourable items. Unassigned exercises cannot be
                    // favourited.
                    if (exercise.checkIfUnassigned().not() && favour != null) {
                        VMP_Icon(
                            icon = if (exercise.favorite) Icons.Rounded.Grade else Icons.Outlined.OutlinedGrade,
                            size = IconSize.L,
                            coloring = Coloring(MaterialTheme.colors.tint, MaterialTheme.colors.cardBackground),
                            onClick = { favour(exercise) },
                            theme = null,
                            isTablet = isTablet,
                        )
                    }
                }
            }
        }
    }
}
