/*
 * Click callback that sets the shared keyboard-hiding flag to true and never sets it back.
 */
package com.welvovel.history.history

import androidx.compose.runtime.MutableState

class HideKeyboardClickAction(
    private val hideKeyboard: MutableState<Boolean>,
) : Function0<Unit> {

    override fun invoke() {
        hideKeyboard.value = true
    }
}
