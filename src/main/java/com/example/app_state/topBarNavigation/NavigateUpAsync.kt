/*
 * Navigate-up variant holding a suspending action. Instances are equal, and hash alike, exactly
 * when their action function values are equal.
 */
package com.example.app_state.topBarNavigation

class NavigateUpAsync (
    val action: suspend () -> Any
) : TopBarNavigation(){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigateUpAsync) return false
        if (action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        return action.hashCode()
    }
}
