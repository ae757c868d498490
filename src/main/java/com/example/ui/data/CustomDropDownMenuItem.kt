/*
 * Describes a menu entry built at runtime, mirroring the fields of DropDownMenuItem.
 */
package com.example.ui.data

import androidx.compose.ui.graphics.vector.ImageVector

data class CustomDropDownMenuItem(
    var iconImageVector: ImageVector? = null,
    var onToggleIconImageVector: ImageVector? = null,
    var id: String,
    var title: String,
) {
}
