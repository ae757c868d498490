/*
 * Wraps the view model's password-confirmation update as a plain string callback object.
 */
package com.example.login.views.login

/**
 * 密码确认修改
 */
class PasswordConfirmChange(private val viewModel: LoginViewModel) : (String) -> Unit {

    override fun invoke(it: String) {
        viewModel.onPasswordConfirmChange(it)
    }

}
