/*
 * Immutable bundle of two DropDownMenuItems lists, for count and distance, plus the selected
 * string for each.
 */
package com.example.ui.widgets

import com.example.ui.data.DropDownMenuItems

data class RepRejectDropDownItemList(
    val repRejectCountItems: List<DropDownMenuItems>,
    val repRejectDistanceItems: List<DropDownMenuItems>,
    val selectedRepRejectCountItem: String,
    val selectedRepRejectDistanceItem: String
)
