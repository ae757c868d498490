/*
 * Wraps the view model's password update as a plain string callback.
 */
package com.example.login.views.login

/**
 * 密码修改
 */
class PasswordChange(private val viewModel: LoginViewModel) : (String) -> Unit {

    override fun invoke(it: String) {
        viewModel.onPasswordChange(it)
    }

}
