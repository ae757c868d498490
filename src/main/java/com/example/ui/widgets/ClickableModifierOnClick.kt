/*
 * Wraps a lambda as a Function0 object whose invoke forwards each call to it.
 */
package com.example.ui.widgets

/**
 * A class which represents a click listener for use with the .clickable modifier
 */
internal class ClickableModifierOnClick(private val onClick: () -> Unit) : Function0<Unit> {
  override fun invoke() = onClick()
}
