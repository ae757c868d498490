/*
 * Data for one alert dialog: its texts, optional icon, button contents and dismiss callback.
 */
package com.example.ui.widgets

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Only detail and confirmButtonContent must be given; every other field has a default.
 */
data class Alert(
    var title: String? = null,
    var detail: String,
    var icon: ImageVector? = null,
    val confirmButtonContent: AlertButtonContent,
    var dismissAction: (() -> Unit)? = null,
    var dismissButtonContent: AlertButtonContent? = null,
    var errorDialog: Boolean = false
)
