/*
 * Collapses an expanded workout through expandLess and otherwise expands it through expandMore.
 */
package com.welvovel.features.common.widgets

import com.welvovel.features.common.data.WorkoutListItemData

private class WorkoutListItemExpandToggle(
    private val workout: WorkoutListItemData,
    private val expandLess: () -> Unit,
    private val expandMore: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // The flag is read anew on every call.
        if (workout.expanded) expandLess.invoke() else expandMore.invoke()
    }
}
