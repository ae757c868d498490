/*
 * A callback that clears a shared hide-keyboard flag by setting its state to false.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.runtime.MutableState

internal class KeyboardFlagReset(
    private val hideKeyboard: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        hideKeyboard.value = false
    }
}
