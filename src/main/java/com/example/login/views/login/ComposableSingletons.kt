/*
 * Defines a reusable composable row-content lambda that shows the privacy policy and terms
 * acceptance caption in the theme's primary color.
 */
package com.example.login.views.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver means this only fits Row-scoped content slots; theme colors and typography
 * are read at each composition.
 */
internal val privacyTermsCaption: @Composable RowScope.() -> Unit = {
    val caption = MaterialTheme.typography.caption
    val colors = androidx.compose.material.MaterialTheme.colors
    Text(
        text = "Accept the Privacy Policy & Terms of Use",
        color = colors.primary,
        style = caption
    )
}
