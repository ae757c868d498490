/*
 * Holds composable lambdas as single stored instances: two draw the same rounded menu icon tinted
 * from the theme colors, and one is an empty row-scoped block for top bar actions. Each is a
 * @JvmField, so Java reads it as a plain static field, and the internal getters hand out those
 * same objects.
 */
package com.welvovel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.runtime.Composable
import com.example.ui.theming.tint

object ComposableSingletonsMainActivity {
    @JvmField
    val menuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Menu,
            contentDescription = "NavigationMenu",
            tint = MaterialTheme.colors.tint,
        )
    }

    /**
     * Same menu icon as menuIcon, kept as a separate instance with identical content and tint.
     */
    @JvmField
    val menuIconCopy: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Menu,
            contentDescription = "NavigationMenu",
            tint = MaterialTheme.colors.tint,
        )
    }

    // Top app bar actions that render nothing.
    @JvmField
    val emptyTopBarActions: @Composable RowScope.() -> Unit = {
    }

    /**
     * Returns the stored field rather than building a new lambda, so every call yields the
     * identical instance.
     */
    internal fun getMenuIcon(): @Composable () -> Unit = menuIcon

    internal fun getMenuIconCopy(): @Composable () -> Unit = menuIconCopy

    internal fun getEmptyTopBarActions(): @Composable RowScope.() -> Unit = emptyTopBarActions
}
