/*
 * Gives any element click handling with no visual feedback, where each click sets the shared
 * hideKeyboard flag to true for its observers.
 */
package com.welvovel.features.common.views.group.groupCreation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

// Click without ripple indication; a click requests hiding the keyboard.
fun Modifier.noRippleClickable(hideKeyboard: MutableState<Boolean>): Modifier = composed {
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
    ) {
        hideKeyboard.value = true
    }
}
