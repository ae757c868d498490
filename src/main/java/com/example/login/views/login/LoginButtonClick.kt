/*
 * Invoking it forwards the login button click to vm.onButtonClick.
 */
package com.example.login.views.login

/**
 * Login button click
 */
internal class LoginButtonClick(
    private val vm: LoginViewModel
) {

    operator fun invoke() {
        vm.onButtonClick()
    }

}
