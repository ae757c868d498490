/*
 * A reusable function object whose each invocation forwards to the model's onEditDone.
 */
package com.welvovel.features.common.views.workout

class SetsDrawerEditDone(private val model: WorkoutCreationViewModel) : () -> Unit {
    override fun invoke() {
        model.onEditDone()
    }
}
