/*
 * Navigate-up variant with a plain action; as a data class, its equality, hash and toString all
 * come from that action.
 */
package com.example.app_state.topBarNavigation

data class NavigateUpSync(
    val action: () -> Unit
) : TopBarNavigation()
