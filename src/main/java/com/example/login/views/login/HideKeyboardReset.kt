/*
 * Sets the shared hideKeyboard state back to false whenever the instance is invoked.
 */
package com.example.login.views.login

import androidx.compose.runtime.MutableState

/**
 * Keyboard gone reset
 */
internal class HideKeyboardReset(
    private val hideKeyboard: MutableState<Boolean>
) {

    operator fun invoke() {
        hideKeyboard.value = false
    }

}
