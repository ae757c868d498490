/*
 * Click handler that sets the shared hideKeyboard flag to true, which ResetHideKeyboard sets back
 * to false.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.runtime.MutableState

class HideKeyboardClick(
    private val hideKeyboard: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        hideKeyboard.value = true
    }
}
