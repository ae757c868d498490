/*
 * Wraps Compose's clickable so each tap goes through MultipleEventsCutter.processEvent, which
 * decides whether onClick runs. The ripple and an optional per-call timeout can be set by the
 * caller.
 */
package com.welvovel.features.common.utils

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.clickableSingle(
    onClick: () -> Unit,
    secondClickTimeOut: Int? = null,
    enabled: Boolean = true,
    showRippleEffect: Boolean = true
): Modifier = composed {
    // remember returns the same cutter reference on every recomposition.
    val clickCutter = remember { MultipleEventsCutter }
    // A null indication removes the ripple but keeps click handling.
    val indication = if (showRippleEffect) LocalIndication.current else null
    Modifier.clickable(
        enabled = enabled, interactionSource = remember { MutableInteractionSource() }, indication = indication
    ) {
        // A non-null timeout is passed to the cutter; a null one uses the overload that takes
        // none.
        if (secondClickTimeOut != null) {
            clickCutter.processEvent(secondClickTimeOut) {
                onClick()
            }
        } else {
            // Falls back to the cutter's default timeout
            clickCutter.processEvent {
                onClick()
            }
        }
    }
}
