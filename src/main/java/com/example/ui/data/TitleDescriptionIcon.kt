/*
 * Holds a title plus an optional description, icon and composable content, all mutable, with each
 * optional part null by default.
 */
package com.example.ui.data

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

data class TitleDescriptionIcon(
    var title: String,
    var description: String? = null,
    var icon: ImageVector? = null,
    var composable: (@Composable () -> Unit)? = null
)
