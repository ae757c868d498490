/*
 * Renders an icon button that flips the shared show-password flag when clicked and shows the
 * matching eye icon.
 */
package com.example.login.views.login

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * 密码可见性切换按钮
 */
class PasswordVisibilityButton(private val showPassword: MutableState<Boolean>) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The toggle is remembered per state object, so recomposition reuses one click handler.
        IconButton(
            onClick = remember(showPassword) { TogglePasswordVisibility(showPassword) },
        ) {
            PasswordVisibilityIcon(showPassword)()
        }
    }

}
