/*
 * Renders a single prompt list item inviting the user to add a first exercise, with an info icon,
 * title and hint text colored from the Material theme. Tapping it calls
 * NavigateToExerciseListOnClick, which sends the view model to the exercise list.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.ui.data.ObjectColoring
import com.example.ui.data.TitleDescriptionIcon
import com.example.ui.theming.tint
import com.example.ui.widgets.TextWithDescriptionAndIconListItem

@Composable
internal fun WorkoutCreationEmptyState(
  viewModel: WorkoutCreationViewModel,
) {
  // Most arguments are positional, so their order must match the widget's parameter list; selected
  // is passed as true on every render.
  TextWithDescriptionAndIconListItem(
      null,
      TitleDescriptionIcon(
          title = "Add first exercise",
          description =
              "Create your workout by adding exercises and define goals. " +
                  "Tap on the goal indicator to adjust your goal.",
          icon = Icons.Rounded.Info,
      ),
      NavigateToExerciseListOnClick(viewModel),
      Modifier,
      ObjectColoring(
          titleColor = MaterialTheme.colors.primary,
          descriptionColor = MaterialTheme.colors.tint,
          iconColor = MaterialTheme.colors.primary,
      ),
      viewModel.isTablet(),
      selected = true,
  )
}
