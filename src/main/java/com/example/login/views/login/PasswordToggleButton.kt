/*
 * Composes an icon button that flips the shared showPassword flag on each click, with
 * PasswordToggleIcon drawing the current state.
 */
package com.example.login.views.login

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Password toggle, changes outcome by local instance state showPassword click
 */
internal class PasswordToggleButton(
    private val showPassword: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Remembering the lambda keyed on the state object keeps the same onClick across
        // recompositions.
        IconButton(
            onClick = remember(showPassword) { { showPassword.value = !showPassword.value } },
            content = { PasswordToggleIcon(showPassword)() }
        )
    }
}
