package com.welvovel

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.runtime.Composable
import com.example.ui.theming.tint

/**
 * Holds composable lambdas as fields so each is created once and reused across recompositions.
 */
object `ComposableSingletons$MainActivityKt` {
    @JvmField
    val lambda_1: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Menu,
            contentDescription = "NavigationMenu",
            tint = MaterialTheme.colors.tint,
        )
    }

    /**
     * Same menu icon as lambda_1, kept as a separate instance with identical content and tint.
     */
    @JvmField
    val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Menu,
            contentDescription = "NavigationMenu",
            tint = MaterialTheme.colors.tint,
        )
    }

    // Top app bar actions that render nothing.
    @JvmField
    val lambda_3: @Composable RowScope.() -> Unit = {
    }

    /**
     * Internal getters expose the fields within the module; each returns the same stored lambda
     * every call.
     */
    internal fun getLambda_1(): @Composable () -> Unit = lambda_1

    internal fun getLambda_2(): @Composable () -> Unit = lambda_2

    internal fun getLambda_3(): @Composable RowScope.() -> Unit = lambda_3
}
