package com.example.ui.theming

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The app's Material theme: the dark or light palette follows the system setting, and the player
 * theme (tablets) uses the larger TabletTypography.
 */
@Composable
fun WelvovelTheme(
    playerTheme: Boolean,
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colors = if (isSystemInDarkTheme()) DarkColorPalette else LightColorPalette,
        typography = if (playerTheme) TabletTypography else PhoneTypography,
        shapes = shapes,
        content = content
    )
}
