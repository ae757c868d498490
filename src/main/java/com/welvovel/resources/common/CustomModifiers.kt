/*
 * Compose Modifier extension that chains extra modifiers only when the condition holds; otherwise
 * the original modifier is returned unchanged.
 */
package com.welvovel.resources.common

import androidx.compose.ui.Modifier

inline fun Modifier.conditional(
    condition: Boolean,
    modifier: Modifier.() -> Modifier
): Modifier {
    return if (condition) {
        then(modifier())

    } else {
        this
    }
}
