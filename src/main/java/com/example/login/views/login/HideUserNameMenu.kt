package com.example.login.views.login

import androidx.compose.runtime.MutableState

/**
 * Hide user name menu in login
 */
internal class HideUserNameMenu(
    private val showUserNameMenu: MutableState<Boolean>
) {

    /**
     * Idempotent: calling while already hidden changes nothing.
     */
    operator fun invoke() {
        showUserNameMenu.value = false
    }

}
