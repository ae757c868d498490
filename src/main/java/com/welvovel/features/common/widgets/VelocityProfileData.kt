/*
 * Mutable record that pairs a velocity with oneRm; power, selectedWeight and percentOfOneRm may
 * stay null.
 */
package com.welvovel.features.common.widgets

data class VelocityProfileData(
    var velocity: Double,
    var power: Int? = null,
    var oneRm: Double,
    var selectedWeight: Double? = null,
    var percentOfOneRm: Int? = null
)
