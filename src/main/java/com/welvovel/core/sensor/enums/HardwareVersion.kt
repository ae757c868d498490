/*
 * Names sensor hardware revisions by their numeric version and resolves a number back to its
 * constant.
 */
package com.welvovel.core.sensor.enums

enum class HardwareVersion(val hardwareVersion: Int) {
    HW_500(500),
    HW_510(510),

    HW_600(600),
    HW_601(601),
    HW_620(620),

    HW_610(610),
    HW_611(611),
    HW_621(621),
    UNKNOWN(-1);

    companion object {
        private val mapping = values().associateBy(
            HardwareVersion::hardwareVersion
        )

        /**
         * Unlisted numbers such as 700 throw rather than mapping to UNKNOWN; only -1 yields
         * UNKNOWN.
         */
        fun fromHardwareVersion(hardwareVersion: Int) =
            mapping[hardwareVersion]
                ?: throw RuntimeException("Could not find HarwareVersion for $hardwareVersion")
    }
}
