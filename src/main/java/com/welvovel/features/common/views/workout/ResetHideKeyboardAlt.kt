/*
 * Public counterpart of ResetHideKeyboard with the same effect of setting hideKeyboard back to
 * false.
 */
package com.welvovel.features.common.views.workout

import androidx.compose.runtime.MutableState

class ResetHideKeyboardAlt(
    private val hideKeyboard: MutableState<Boolean>
) : () -> Unit
{
    override fun invoke() {
        hideKeyboard.value = false
    }

}
