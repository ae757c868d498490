/*
 * Shows the app state's title as one semibold h3 line in the theme's primary color.
 */
package com.welvovel

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
fun MainScreenTitle(mainActivityViewModel: MainActivityViewModel) {
    // Empty text is shown while appState is null.
    Text(
        text = mainActivityViewModel.appState?.getTitle() ?: "",
        color = MaterialTheme.colors.primary,
        maxLines = 1,
        style = MaterialTheme.typography.h3.copy(
            fontWeight = FontWeight.SemiBold
        ),
    )
}
