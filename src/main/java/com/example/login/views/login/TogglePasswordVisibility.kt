/*
 * Click handler that inverts the shared show-password flag, so each call switches the visibility.
 */
package com.example.login.views.login

import androidx.compose.runtime.MutableState

/**
 * 切换密码可见性
 */
class TogglePasswordVisibility(private val showPassword: MutableState<Boolean>) : () -> Unit {

    override fun invoke() {
        showPassword.value = !showPassword.value
    }
}
