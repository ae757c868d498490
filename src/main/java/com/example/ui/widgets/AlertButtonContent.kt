/*
 * Label, click action and delete flag for one alert dialog button.
 */
package com.example.ui.widgets

data class AlertButtonContent(
    var text: String,
    var delete: Boolean = false,
    var action: () -> Unit
)
