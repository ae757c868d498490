/*
 * A TopBarNavigation variant that carries a callback; instances are equal when their action
 * lambdas are equal, and hashing follows the action.
 */
package com.example.app_state.topBarNavigation

class StayOnPageSync (val action: (() -> Unit)) : TopBarNavigation() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StayOnPageSync) return false
        return action == other.action
    }

    override fun hashCode(): Int = action.hashCode()
}
