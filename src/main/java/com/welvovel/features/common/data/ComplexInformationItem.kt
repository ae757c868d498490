/*
 * Mutable record of a title, description and icon, plus an optional navigation string that
 * defaults to null.
 */
package com.welvovel.features.common.data

import androidx.compose.ui.graphics.vector.ImageVector

data class ComplexInformationItem(
    var title: String,
    var description: String,
    var icon: ImageVector,
    var navigation: String? = null
)
