/*
 * Handles picking a drop-down entry: passes the chosen name to the view model, then closes the
 * menu.
 */
package com.example.login.views.login

import androidx.compose.runtime.MutableState

/**
 * Select user name in drop down
 */
internal class SelectUserName(
    private val vm: LoginViewModel,
    private val userName: String,
    private val showUserNameMenu: MutableState<Boolean>
) {

    operator fun invoke() {
        vm.onUserSelected(userName)
        showUserNameMenu.value = false
    }

}
