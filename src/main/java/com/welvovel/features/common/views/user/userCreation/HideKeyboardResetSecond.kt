/*
 * Callback that resets the shared hide-keyboard flag by setting its state to false.
 */
package com.welvovel.features.common.views.user.userCreation

import androidx.compose.runtime.MutableState

internal class HideKeyboardResetSecond(
    private val hideKeyboard: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        hideKeyboard.value = false
    }
}
