/*
 * Mutable holder of title, description and action strings that can be edited after construction.
 */
package com.example.ui.widgets

data class InfoSpaceData(
    var title: String = "",
    var description: String = "",
    var action: String = "",
)
