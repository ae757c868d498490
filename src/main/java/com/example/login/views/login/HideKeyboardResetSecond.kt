/*
 * Does the same as HideKeyboardReset: invoking it writes false to the shared hideKeyboard state.
 */
package com.example.login.views.login

import androidx.compose.runtime.MutableState

/**
 * Keyboard gone reset second
 */
internal class HideKeyboardResetSecond(
    private val hideKeyboard: MutableState<Boolean>
) {

    operator fun invoke() {
        hideKeyboard.value = false
    }

}
