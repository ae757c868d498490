package com.welvovel.features.common

import com.welvovel.core.sensor.enums.ApiVersionNumber

/**
 * The sensor API version a version string such as "1.0.0" names, or null for one no sensor has.
 */
fun String.toApiVersion(): ApiVersionNumber? = ApiVersionNumber.entries.firstOrNull { it.apiVersion == this }

/**
 * The highest of the given versions; unknown (null) ones are skipped, and with none known the lowest, API 1.0.0.
 */
fun getMaxApiVersionNumber(versions: List<ApiVersionNumber?>): ApiVersionNumber =
    versions.filterNotNull().maxOrNull() ?: ApiVersionNumber.API_1_0_0
