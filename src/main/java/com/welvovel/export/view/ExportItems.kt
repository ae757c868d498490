/*
 * Defines the export categories, each pairing a display title with an outlined Material icon.
 */
package com.welvovel.export.view

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.List
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Titles are fixed English strings equal to the entry names.
 */
enum class ExportItems(val title: String, val icon: ImageVector) {
    Metrics("Metrics", Icons.Outlined.BarChart),
    Athletes("Athletes", Icons.Outlined.Group),
    Exercises("Exercises", Icons.Outlined.List)
}
