/*
 * Navigate-up variant whose non-suspending action returns a Flow. Its equality and hash depend
 * only on that action function value.
 */
package com.example.app_state.topBarNavigation

import kotlinx.coroutines.flow.Flow

class NavigateUpFlow(
    val action: () -> Flow<Any>
) : TopBarNavigation(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigateUpFlow) return false
        if (action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        return action.hashCode()
    }
}
