/*
 * Wraps a zero-argument callback and simply runs it when invoked.
 */
package com.welvovel.features.common.views.exercise

internal class FocusClearHandler(
    private val onFocusClear: () -> Unit,
): () -> Unit {
    override fun invoke() {
        onFocusClear.invoke()
    }
}
