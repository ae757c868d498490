/*
 * Gives entities a string key stored with a value index and bases their equality on that key
 * alone.
 */
package com.welvovel.database.entities

import io.objectbox.annotation.Index
import io.objectbox.annotation.IndexType

abstract class IdentifiableKey : Identifiable() {

    @Index(type = IndexType.VALUE)
    var key: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Checks with is rather than comparing classes, so instances of two different subclasses
        // with the same key compare equal.
        if (other !is IdentifiableKey) return false

        if (key != other.key) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }
}
