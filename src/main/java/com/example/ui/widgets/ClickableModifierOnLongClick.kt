/*
 * Wraps a long-click lambda as a Function0 object whose invoke forwards each call unchanged.
 */
package com.example.ui.widgets

/**
 * A class which represents a long-click listener for use with the .clickable modifier
 */
internal class ClickableModifierOnLongClick(private val onLongClick: () -> Unit) : Function0<Unit> {
  override fun invoke() = onLongClick()
}
