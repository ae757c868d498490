/*
 * Selects how an exercise list behaves: Normal or MergeTo.
 */
package com.welvovel.features.common.views.exercise

enum class ExerciseListType {
    Normal,
    MergeTo
}
