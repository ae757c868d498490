/*
 * Exercise bottom-sheet actions, each passing its identifier string up to BottomSheetAction.
 */
package com.welvovel.features.common.data

sealed class BottomSheetActionExercise(val identifier: String) : BottomSheetAction(identifier) {
    object AddVariation : BottomSheetActionExercise("AddVariation")
    object MergeTo : BottomSheetActionExercise("MergeTo")
}
