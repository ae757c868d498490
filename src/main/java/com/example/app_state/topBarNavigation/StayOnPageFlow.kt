/*
 * Navigation variant with no destination that holds a non-suspending action returning a Flow. Its
 * equality and hash depend only on that action.
 */
package com.example.app_state.topBarNavigation

import kotlinx.coroutines.flow.Flow

class StayOnPageFlow(
    val action: () -> Flow<Any>
) : TopBarNavigation(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StayOnPageFlow) return false
        if (action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        return action.hashCode()
    }
}
