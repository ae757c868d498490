/*
 * Names the two kinds of content the exercise bottom sheet shows.
 */
package com.welvovel.features.common.views.exercise

enum class BottomSheetContentExerciseSelection {
    Actions,
    ExerciseSelection
}
