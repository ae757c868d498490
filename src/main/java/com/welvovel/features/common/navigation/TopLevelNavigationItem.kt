/*
 * Pairs a navigation route string with the vector icon that represents it.
 */
package com.welvovel.features.common.navigation

import androidx.compose.ui.graphics.vector.ImageVector

data class TopLevelNavigationItem(
    val route: String,
    val icon: ImageVector
)
