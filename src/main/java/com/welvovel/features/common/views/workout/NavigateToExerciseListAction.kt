/*
 * Callback object that forwards each call to the view model's exercise-list navigation.
 */
package com.welvovel.features.common.views.workout

internal class NavigateToExerciseListAction(
  private val viewModel: WorkoutCreationViewModel,
) : Function0<Unit> {
  override fun invoke() {
    viewModel.navigateToExerciseList()
  }
}
