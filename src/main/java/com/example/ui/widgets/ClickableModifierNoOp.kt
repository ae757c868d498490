package com.example.ui.widgets

/**
 * A click listener that does nothing, shared as a single instance.
 */
internal val ClickableModifierNoOp: () -> Unit = { }
