/*
 * A callback that clears the shared hide-keyboard flag by writing false into its state.
 */
package com.welvovel.features.common.views.exercise

import androidx.compose.runtime.MutableState

internal class SearchKeyboardFlagReset(
    private val hideKeyboard: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        hideKeyboard.value = false
    }
}
