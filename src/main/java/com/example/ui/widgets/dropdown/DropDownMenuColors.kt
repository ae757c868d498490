package com.example.ui.widgets.dropdown

import androidx.compose.ui.graphics.Color

/**
 * Background of the menu and colour of its texts and icons.
 */
data class DropDownMenuColors(val backgroundColor: Color, val contentColor: Color)

fun dropDownMenuColors(backgroundColor: Color, contentColor: Color) =
    DropDownMenuColors(backgroundColor, contentColor)
