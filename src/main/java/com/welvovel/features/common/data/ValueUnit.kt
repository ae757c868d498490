/*
 * Holds a formatted value string with its unit and an optional prefix; Double.output fills value
 * and unit.
 */
package com.welvovel.features.common.data

data class ValueUnit(
    var prefix: String = "",
    var value: String,
    var unit: Units
)
