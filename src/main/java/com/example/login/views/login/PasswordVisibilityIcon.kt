/*
 * Draws the eye icon for a password field, picking the open or crossed-out eye from the shared
 * show-password flag.
 */
package com.example.login.views.login

import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * 密码可见性图标
 */
class PasswordVisibilityIcon(private val showPassword: MutableState<Boolean>) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Reading showPassword.value here makes this composable recompose whenever the flag flips;
        // the null content description leaves the icon without an accessibility label.
        Icon(
            if (showPassword.value) Icons.Rounded.Visibility else Icons.Rounded.VisibilityOff,
            null,
            tint = MaterialTheme.colors.primary,
        )
    }

}
