/*
 * Holds mutable hardware and firmware numbers, both defaulting to -1 when not given.
 */
package com.welvovel.core.sensor

data class FirmAndHardwareNumber(
    var hardwareNumber: Int = -1,
    var firmwareNumber: Int = -1,
)
