/*
 * A pair whose values can be reassigned; equality needs the same runtime class and equal first and
 * second values.
 */
package com.welvovel.features.common.utils

data class MutablePair<K, V>(var first: K, var second: V) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MutablePair<*, *>

        if (first != other.first) return false
        if (second != other.second) return false

        return true
    }
}
