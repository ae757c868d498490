/*
 * Suspend callable that only forwards each invocation to the wrapped keyboard reset function.
 */
package com.welvovel.features.common.views.workout

internal class KeyboardResetAction(
    private val keyboardReset: suspend () -> Unit,
) : suspend () -> Unit {

    override suspend fun invoke() {
        keyboardReset()
    }
}
