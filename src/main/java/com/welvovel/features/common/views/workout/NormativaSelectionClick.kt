/*
 * Wraps a click callback in a function object that only calls it.
 */
package com.welvovel.features.common.views.workout

class NormativaSelectionClick(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
