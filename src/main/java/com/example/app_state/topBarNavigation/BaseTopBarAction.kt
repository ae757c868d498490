/*
 * Root of all top bar actions, pairing an enabled flag with a TopBarNavigation. Equality and hash
 * use only enabled, so an enabled action hashes to 1231 * 31 = 38161.
 */
package com.example.app_state.topBarNavigation

sealed class BaseTopBarAction(
    val enabled: Boolean = true,
    val navigation: TopBarNavigation,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseTopBarAction) return false

        return enabled == other.enabled // Only compare 'enabled'
    }

    override fun hashCode(): Int {
        // Keep hashCode consistent with equals
        return enabled.hashCode() * 31
    }
}
