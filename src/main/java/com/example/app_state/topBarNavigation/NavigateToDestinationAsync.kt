/*
 * Destination navigation that carries a suspending action returning a value of any type. Equality
 * needs the same class, matching destination and popUpTo through the parent check, and equal
 * action function values. The hash extends the parent's hash with the action's hash.
 */
package com.example.app_state.topBarNavigation

class NavigateToDestinationAsync(
    destination: String,
    popUpTo: Int = Int.MIN_VALUE,
    val action: suspend () -> Any

) : NavigateToDestination(destination, popUpTo) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigateToDestinationAsync) return false
        if (!super.equals(other)) return false
        if (action != other.action) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + action.hashCode()
        return result
    }
}
