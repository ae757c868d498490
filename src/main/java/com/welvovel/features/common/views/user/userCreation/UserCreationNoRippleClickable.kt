/*
 * Supplies a click modifier without a ripple, and each tap sets the shared hideKeyboard flag to
 * true.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class UserCreationNoRippleClickable(
    private val hideKeyboard: MutableState<Boolean>,
) {
    @Composable
    fun Modifier.invoke(): Modifier {
        // Remembering the source keeps one instance across recompositions, and the null indication
        // removes the visual feedback.
        val interactionSource = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { hideKeyboard.value = true }
        )
    }
}
