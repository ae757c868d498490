/*
 * Pairs each sensor API version string with an integer code and looks a constant up by that code.
 */
package com.welvovel.core.sensor.enums

enum class ApiVersionNumber(val apiVersion: String, val apiVersionNumber: Int) {
    API_1_0_0("1.0.0", 1),
    API_2_0_0("2.0.0", 2);

    companion object {
        private val mapping = values().associateBy(ApiVersionNumber::apiVersionNumber)
        /**
         * Unknown codes such as 3 throw instead of returning null.
         */
        fun fromApiVersionNumber(apiVersionNumber: Int) =
            mapping[apiVersionNumber] ?: throw RuntimeException("Could not find ApiVersionNumber for $apiVersionNumber")
    }
}
