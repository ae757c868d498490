/*
 * Click callback that asks the workout creation view model to open the exercise list.
 */
package com.welvovel.features.common.views.workout

internal class NavigateToExerciseListOnClick(
  private val viewModel: WorkoutCreationViewModel,
) : Function0<Unit> {
  override fun invoke() {
    viewModel.navigateToExerciseList()
  }
}
