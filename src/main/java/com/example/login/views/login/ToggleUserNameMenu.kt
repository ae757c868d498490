package com.example.login.views.login

import androidx.compose.runtime.MutableState

/**
 * Toggle user name menu in login
 */
internal class ToggleUserNameMenu(
    private val showUserNameMenu: MutableState<Boolean>
) {

    /**
     * Flips the menu state, so repeated calls alternate open and closed.
     */
    operator fun invoke() {
        showUserNameMenu.value = !showUserNameMenu.value
    }

}
