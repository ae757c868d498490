/*
 * Renders one workout exercise as a Compose row built only from the passed WorkoutItem, with no
 * state of its own. The row has an order badge, a column with the name, details, goal badge,
 * blocks and note, and an optional navigation icon. The goal string is parsed into a Goal, and its
 * title is shown in a highlighted badge. Each block goes to BlockInformationListItem together with
 * the caller's normative-to-ValueUnit callback, which this code only passes through. The expanded
 * flag decides whether blocks and note appear, and last decides the bottom padding and divider.
 */
package com.welvovel.features.common.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.ui.data.Coloring
import com.example.ui.theming.highlightSecondary
import com.example.ui.theming.highlightTertiary
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.example.ui.widgets.NavigationIcon
import com.example.ui.widgets.VMP_Divider
import com.example.ui.widgets.noRippleClickable
import com.welvovel.database.entities.Goal
import com.welvovel.database.entities.Normative
import com.welvovel.database.entities.WorkoutItem
import com.welvovel.features.common.data.ValueUnit
import java.util.Locale

/*
 * Draws a single workout exercise row: its order, name, details, goal title,
 * blocks and note, an optional navigation icon and a divider unless it is the last row.
 */
@Composable
fun WorkoutExerciseListItem(
    workoutItem: WorkoutItem,
    modifier: Modifier = Modifier,
    isTablet: Boolean = false,
    expanded: Boolean = true,
    showNavigation: Boolean = false,
    last: Boolean = false,
    onClick: (() -> Unit)? = null,
    getOutputValueAndUnitForNormative: (Normative) -> ValueUnit
) {
    // Goal is resolved once per composition from the stored goal string, and only its title is
    // used, for the badge.
    val goal = Goal.fromTitle(workoutItem.goal)
    // Click handling is attached only when onClick is non-null. Bottom padding is added only to
    // the last row, because every other row ends with a divider that carries its own top padding.
    Column(
        modifier = modifier
            .then(if (onClick != null) Modifier.noRippleClickable { onClick() } else Modifier)
            .padding(top = paddingM, bottom = if (last) paddingM else 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // The badge gets a 0.1 weight against the 0.9 content column, but requiredSize fixes
            // the circle at 20dp whatever width the weight gives. The background comes after the
            // size, so the end padding stays outside the circle.
            Box(
                modifier = Modifier
                    .weight(0.1f)
                    .padding(end = paddingXL)
                    .requiredSize(20.dp)
                    .background(
                        shape = CircleShape,
                        color = MaterialTheme.colors.surface
                    )
            ) {
                Text(
                    text = "${workoutItem.order}",
                    color = MaterialTheme.colors.primary,
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal)
                )
            }
            Column(
                modifier = Modifier.weight(0.9f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The negative offset moves the name text up by 3dp without changing its
                    // measured size, so the rest of the layout is not affected.
                    Column(
                        modifier = Modifier.weight(0.85f).offset(y = (-3).dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // When the exercise has no target, the text falls back to "No name".
                        Text(
                            text = workoutItem.exercise.target?.name1 ?: "No name",
                            color = MaterialTheme.colors.primary,
                            style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.SemiBold)
                        )
                        // A null target makes the safe call yield null, and null == true is false,
                        // so the details row is skipped instead of failing.
                        if (workoutItem.exercise.target?.checkForVisibleDetails() == true) {
                            Row(
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                Text(
                                    text = workoutItem.exercise.target?.details() ?: "",
                                    color = MaterialTheme.colors.primary,
                                    style = MaterialTheme.typography.subtitle1
                                )
                            }
                        }
                    }
                    // Only the first character is title-cased, using the default locale, so
                    // "strength" becomes "Strength" and an already capitalized title stays
                    // unchanged.
                    ValueListItem(
                        value = goal.title.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() },
                        textStyle = MaterialTheme.typography.subtitle1,
                        colors = Coloring(
                            backgroundColor = MaterialTheme.colors.highlightTertiary,
                            contentColor = MaterialTheme.colors.highlightSecondary
                        )
                    )
                }
                // When collapsed, the blocks are not composed at all. Each block gets the same
                // conversion callback and the same body2 style.
                if (expanded)
                    workoutItem.blocks.forEach {
                        BlockInformationListItem(
                            workoutBlock = it,
                            getOutputValueAndUnitForNormative = getOutputValueAndUnitForNormative,
                            textStyle = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.Normal)
                        )
                    }
                // Shows the note only when it is non-null and not empty, so an empty note draws
                // no Text.
                // The note is only shown when expanded.
                if (workoutItem.note?.isNotEmpty() == true && expanded)
                    Text(
                        text = "${workoutItem.note}",
                        color = MaterialTheme.colors.primary,
                        style = MaterialTheme.typography.subtitle1
                    )
            }
            // The icon sits after the content column and is centered vertically against the whole
            // row, not the top line.
            if (showNavigation)
                NavigationIcon(
                    isTablet = isTablet,
                    modifier = Modifier
                        .padding(start = paddingM)
                        .align(Alignment.CenterVertically)
                )
        }
        // The divider sits below the row content, so it is drawn for every row except the last.
        if (!last)
            VMP_Divider(
                modifier = Modifier.padding(top = paddingM)
            )
    }
}
