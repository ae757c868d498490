/*
 * An open navigation target holding a destination string and a popUpTo value that defaults to
 * Int.MIN_VALUE. Two instances match when both fields match, and the hash combines them as 31 *
 * destination hash + popUpTo.
 */
package com.example.app_state.topBarNavigation

open class NavigateToDestination(val destination: String, val popUpTo: Int = Int.MIN_VALUE) : TopBarNavigation(){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigateToDestination) return false
        if (destination != other.destination) return false
        if (popUpTo != other.popUpTo) return false
        return true
    }

    override fun hashCode(): Int {
        var result = destination.hashCode()
        result = 31 * result + popUpTo.hashCode()
        return result
    }
}
