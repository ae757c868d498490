/*
 * Renders one exercise tag as a clickable chip in a lazy row. The chip is coloured by whether the
 * view model currently has that tag selected. The tag is looked up by index in items, and its
 * place in its row decides the start padding. Clicks go to an ExerciseFilterTagClick built from
 * the tag and the list type.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.ui.data.Coloring
import com.example.ui.theming.highlightPrimary
import com.example.ui.theming.highlightSecondary
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingXL
import com.welvovel.database.entities.ExerciseTag
import com.welvovel.features.common.widgets.ValueListItem

class ExerciseFilterTagItem(
    private val items: List<ExerciseTag>,
    private val viewModel: ExerciseSelectionViewModel,
    private val rows: Map.Entry<String, List<ExerciseTag>>,
    private val type: ExerciseListType
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, i: Int) {
        val tag = items[i]
        val tagName = tag.name
        // Selected tags use white with the primary highlight; the rest use the theme's primary
        // colour with the secondary highlight.
        val coloring = if (viewModel.selectedExerciseTags.contains(tag)) {
            Coloring(Color.White, MaterialTheme.colors.highlightPrimary)
        } else {
            Coloring(MaterialTheme.colors.primary, MaterialTheme.colors.highlightSecondary)
        }
        // rows.value must not be empty, because first() throws on an empty list; the tag is
        // matched with ==.
        ValueListItem(
            value = tagName,
            // Only the first tag of a row gets a start padding
            modifier = Modifier.padding(
                start = if (tag == rows.value.first()) paddingXL else 0.dp,
                top = 0.dp,
                end = paddingM,
                bottom = paddingXL
            ),
            colors = coloring,
            onClick = ExerciseTagSelected(viewModel, tag, type)
        )
    }
}
