/*
 * Wraps a modifier so that tapping the element sets a shared flag asking for the keyboard to be
 * hidden, without drawing a ripple.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class ExerciseSelectionNoRippleClickable(private val hideKeyboard: MutableState<Boolean>) {
    /**
     * The interaction source is remembered, so it survives recomposition; this code only ever sets
     * the flag to true and never resets it.
     */
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // A null indication keeps the click from drawing a ripple
        return modifier.clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onClick = {
                hideKeyboard.value = true
            }
        )
    }
}
