/*
 * Predicate over workout items that hands the active-session check to the view model.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.database.entities.WorkoutItem

internal class WorkoutItemHasActiveSession(
  private val model: WorkoutCreationViewModel,
) : Function1<WorkoutItem, Boolean> {
  override fun invoke(it: WorkoutItem): Boolean = model.hasActiveSession(it)
}
