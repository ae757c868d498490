/*
 * Pairs a hardware version with an integer firmware number.
 */
package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.enums.HardwareVersion

data class UpdateObjects(
    val hardwareNumber: HardwareVersion,
    val firmwareNumber: Int
)
