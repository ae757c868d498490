/*
 * Destination navigation that carries a plain action returning Unit. Its equality and hash are
 * layered the same way: first the parent's destination and popUpTo, then the action function
 * value.
 */
package com.example.app_state.topBarNavigation

class NavigateToDestinationSync(
    destination: String,
    popUpTo: Int = Int.MIN_VALUE,
    val action: () -> Unit

) : NavigateToDestination(destination, popUpTo) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigateToDestinationSync) return false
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
