/*
 * Destination navigation whose suspending action yields a Flow. Its equality and hash layer the
 * same way as the other destination variants, adding the action function value to the parent's
 * destination and popUpTo.
 */
package com.example.app_state.topBarNavigation

import kotlinx.coroutines.flow.Flow

class NavigateToDestinationFlow(
    destination: String,
    popUpTo: Int = Int.MIN_VALUE,
    val action: suspend () -> Flow<Any>

) : NavigateToDestination(destination, popUpTo) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigateToDestinationFlow) return false
        if (!super.equals(other)) return false
        if (action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + action.hashCode()
        return result
    }

    /**
     * For destination home and popUpTo 2, this gives "Destination: home, popUpTo: 2, action: "
     * followed by the lambda's own toString.
     */
    override fun toString(): String {
        return "Destination: $destination, popUpTo: $popUpTo, action: $action"
    }
}
