/*
 * Pairs each intention with a fixed integer code; fromValue finds the entry by code and throws
 * RuntimeException on unknown codes.
 */
package com.welvovel.features.common.data

enum class Intention(val value: Int) {
    Create(0), SelectOrAdd(1), Update(2), Remove(3), Assign(4), Derive(5);

    companion object {
        private val map = Intention.values().associateBy(Intention::value)
        fun fromValue(value: Int) = map[value] ?: throw RuntimeException("Invalid Intention value $value")
    }
}
