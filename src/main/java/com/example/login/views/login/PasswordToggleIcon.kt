/*
 * Draws the password visibility icon in the theme's primary color, choosing it from the shared
 * showPassword flag, and redraws whenever that state changes.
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
 * Password toggle icon, tinted primary, visibility dependent
 */
internal class PasswordToggleIcon(
    private val showPassword: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // True shows Visibility and false shows VisibilityOff; the content description is null, so
        // accessibility services get no label.
        Icon(
            imageVector = if (showPassword.value) Icons.Rounded.Visibility
            else Icons.Rounded.VisibilityOff,
            contentDescription = null,
            tint = MaterialTheme.colors.primary
        )
    }

}
