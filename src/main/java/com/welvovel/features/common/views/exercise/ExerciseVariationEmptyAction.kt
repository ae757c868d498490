package com.welvovel.features.common.views.exercise

// No-op callback used by ExerciseVariation.
internal object ExerciseVariationEmptyAction : () -> Unit {
    /**
     * Does nothing; a single shared instance avoids allocating a new empty lambda.
     */
    override fun invoke() { }
}
