/*
 * The menu model of Dropdown: a tree of items built with the dropDownMenu DSL.
 */
package com.example.ui.widgets.dropdown

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One entry; an entry with children opens them as the next level instead of being selected. The
 * root that dropDownMenu returns has no id and an empty title.
 */
data class MenuItem<T>(
    val id: T?,
    val title: String,
    val icon: ImageVector?,
    val children: List<MenuItem<T>>,
)

class DropDownMenuBuilder<T> internal constructor(private val id: T?, private val title: String) {
    private var icon: ImageVector? = null
    private val children = mutableListOf<MenuItem<T>>()

    /**
     * Adds an entry; content adds its icon and its children.
     */
    fun item(id: T, text: String, content: DropDownMenuBuilder<T>.() -> Unit = {}) {
        children += DropDownMenuBuilder(id, text).apply(content).build()
    }

    fun icon(imageVector: ImageVector) {
        icon = imageVector
    }

    internal fun build(): MenuItem<T> = MenuItem(id, title, icon, children.toList())
}

fun <T> dropDownMenu(content: DropDownMenuBuilder<T>.() -> Unit): MenuItem<T> =
    DropDownMenuBuilder<T>(null, "").apply(content).build()
