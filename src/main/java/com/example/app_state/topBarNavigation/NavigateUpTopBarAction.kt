/*
 * Top bar action whose defaults are the rounded West icon, enabled, and a NavigateUpSync with an
 * empty action. Its equality repeats the parent's icon check, and its hash is the parent's hash.
 * So a default instance equals any enabled IconTopBarAction with the same icon, whatever the
 * navigation.
 */
package com.example.app_state.topBarNavigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.West
import androidx.compose.ui.graphics.vector.ImageVector

open class NavigateUpTopBarAction(
    icon: ImageVector = Icons.Rounded.West,
    enabled: Boolean = true,
    navigation: TopBarNavigation = NavigateUpSync {  }
) : IconTopBarAction(icon, enabled, navigation) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconTopBarAction) return false
        if (!super.equals(other)) return false
        return icon == other.icon
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
