package com.example.app_state.topBarNavigation

import androidx.compose.runtime.Composable

open class TextTopBarAction(
    enabled: Boolean = true,
    val textButtonContent: @Composable () -> Unit,
    navigation: TopBarNavigation,
) : BaseTopBarAction(enabled = enabled, navigation = navigation) {

    // Composable lambdas are not compared; equality relies on the base action only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextTopBarAction) return false
        if (!super.equals(other)) return false
        return true
    }

    /**
     * The hash relies on the base action only, matching equals, so equal instances
     * produce the same hash.
     */
    override fun hashCode(): Int = super.hashCode()
}
