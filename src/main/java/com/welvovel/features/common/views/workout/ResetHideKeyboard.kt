/*
 * Callback that sets the shared hideKeyboard flag back to false, undoing HideKeyboardClick.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.runtime.MutableState

internal class ResetHideKeyboard(
    private val hideKeyboard: MutableState<Boolean>
) : () -> Unit
{
    override fun invoke() {
        hideKeyboard.value = false
    }
}
