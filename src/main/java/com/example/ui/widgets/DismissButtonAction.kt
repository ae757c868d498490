/*
 * Runs as a dismiss click handler: it runs the button's action, then toasts its label, padded like
 * the confirm label.
 */
package com.example.ui.widgets

import android.content.Context
import android.widget.Toast

internal class DismissButtonAction(
    private val dismissButtonContent: AlertButtonContent,
    private val context: Context
): () -> Unit {
    override fun invoke() {
        var dismissButtonText = dismissButtonContent.text
        // Pad short labels with spaces on both sides
        if (dismissButtonText.length < 10) {
            // With "Cancel" (6 characters) this is 2.0, so 2 spaces per side; an odd gap loses
            // half a space.
            val paddingSpacesRatio = (10 - dismissButtonText.length) * 0.5
            val paddingSpaces = " ".repeat(paddingSpacesRatio.toInt())
            dismissButtonText = paddingSpaces + dismissButtonText + paddingSpaces
        }
        // Unlike the confirm handler, the action runs before the toast, so an exception thrown by
        // the action stops the toast.
        dismissButtonContent.action.invoke()
        Toast.makeText(context, dismissButtonText, Toast.LENGTH_SHORT).show()
    }
}
