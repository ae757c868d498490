/*
 * Navigation variant with no destination that holds only a suspending action. Its equality and
 * hash rely solely on that action function value.
 */
package com.example.app_state.topBarNavigation

class StayOnPageAsync (
    val action: suspend () -> Any
) : TopBarNavigation(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StayOnPageAsync) return false
        if (action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        return action.hashCode()
    }
}
