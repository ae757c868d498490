/*
 * Colors an item's title, description, unit and icon; unset parts default to transparent.
 */
package com.example.ui.data

import androidx.compose.ui.graphics.Color

data class ObjectColoring(
    var titleColor: Color,
    var descriptionColor: Color = Color.Transparent,
    var unitColor: Color = Color.Transparent,
    var iconColor: Color = Color.Transparent
) {

}
