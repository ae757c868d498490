/*
 * Binds an exercise to a favour callback as a no-argument action passing that exercise.
 */
package com.welvovel.features.common.widgets

import com.welvovel.database.entities.Exercise

private class ExerciseListItemFavourAction(
    private val favour: (Exercise) -> Unit,
    private val exercise: Exercise
) : () -> Unit {
    override fun invoke() {
        favour.invoke(exercise)
    }
}
