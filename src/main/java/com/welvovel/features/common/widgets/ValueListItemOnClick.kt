/*
 * Function object forwarding each invocation to the wrapped click callback.
 */
package com.welvovel.features.common.widgets

class ValueListItemOnClick(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
