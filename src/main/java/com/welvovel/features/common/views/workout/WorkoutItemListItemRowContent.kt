/*
 * Fills a lazy row with one text item showing the details of the workout item's target exercise,
 * styled as a subtitle in the theme's secondary color.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text

import com.welvovel.database.entities.WorkoutItem

internal class WorkoutItemListItemRowContent(
    private val workoutItem: WorkoutItem,
): (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.item {
            // A missing target shows an empty string.
            Text(
                text = workoutItem.exercise.target?.details() ?: "",
                color = MaterialTheme.colors.secondary,
                style = MaterialTheme.typography.subtitle1
            )
        }
    }
}
