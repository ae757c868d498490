/*
 * Mutable record tying a bottom sheet action key to a title and icon, with colors defaulting to a
 * Coloring built from white and black.
 */
package com.welvovel.features.common.data

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.example.ui.data.Coloring

data class IconWithTitle(
    var key: BottomSheetAction,
    var title: String,
    var icon: ImageVector,
    var colors: Coloring = Coloring(Color.White, Color.Black)
)
