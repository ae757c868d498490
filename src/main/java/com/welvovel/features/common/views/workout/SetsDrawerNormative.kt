/*
 * A function object that, on each call, reads the model's current sets value and passes it to
 * updateNormative tagged as NormativeType.Sets.
 */
package com.welvovel.features.common.views.workout

import com.welvovel.features.common.data.NormativeType

class SetsDrawerNormative(private val model: WorkoutCreationViewModel) : () -> Unit {
    override fun invoke() {
        model.updateNormative(
            model.sets, NormativeType.Sets
        )
    }
}
