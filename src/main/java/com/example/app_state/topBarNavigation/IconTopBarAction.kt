/*
 * An open top bar action that adds an icon. Two instances are equal when the other is also an
 * IconTopBarAction, the base check on enabled passes, and the icons are equal. The hash folds the
 * icon into the base hash as 31 * base + icon hash.
 */
package com.example.app_state.topBarNavigation

import androidx.compose.ui.graphics.vector.ImageVector

open class IconTopBarAction(
    val icon: ImageVector,
    enabled: Boolean,
    navigation: TopBarNavigation
) : BaseTopBarAction(enabled, navigation) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IconTopBarAction) return false
        if (!super.equals(other)) return false
        return icon == other.icon
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + icon.hashCode()
        return result
    }
}
