/*
 * Runs as a confirm click handler: it shows the confirm label in a short toast, then runs the
 * alert's confirm action.
 */
package com.example.ui.widgets

import android.content.Context
import android.widget.Toast

internal class ConfirmButtonAction(
    private val alert: Alert,
    private val context: Context
): () -> Unit {
    override fun invoke() {
        var confirmButtonText = alert.confirmButtonContent.text
        // Pad short labels with spaces on both sides
        if (confirmButtonText.length < 10) {
            // Half the gap goes on each side, rounded down: "OK" gives 4 spaces per side; a
            // 7-character label gives 1.5, so 1.
            val paddingSpacesRatio = (10 - confirmButtonText.length) * 0.5
            val paddingSpaces = " ".repeat(paddingSpacesRatio.toInt())
            confirmButtonText = paddingSpaces + confirmButtonText + paddingSpaces
        }
        Toast.makeText(context, confirmButtonText, Toast.LENGTH_SHORT).show()
        alert.confirmButtonContent.action.invoke()
    }
}
