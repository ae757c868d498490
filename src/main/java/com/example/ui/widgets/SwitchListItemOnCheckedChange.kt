/*
 * Wraps a Boolean callback as a Function1 whose invoke passes each checked value straight to it.
 */
package com.example.ui.widgets

/**
 * A class which represents an on-checked-change listener used within the
 * SwitchListItem component.
 */
internal class SwitchListItemOnCheckedChange(
  private val onCheckedChange: (Boolean) -> Unit
) : Function1<Boolean, Unit> {
  override fun invoke(value: Boolean) = onCheckedChange(value)
}
