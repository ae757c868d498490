/*
 * Maps fixed device type strings to enum entries, each paired with a rounded Material icon;
 * phones, tablets and computers share icons across platforms.
 */
package com.welvovel.features.common.data

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Computer
import androidx.compose.material.icons.rounded.Smartphone
import androidx.compose.material.icons.rounded.Tablet
import androidx.compose.ui.graphics.vector.ImageVector

enum class DeviceType(val type: String, val iconDevice: ImageVector) {
    AndroidPhone("Android-Phone", Icons.Rounded.Smartphone),
    AndroidTablet("Android-Tablet", Icons.Rounded.Tablet),
    IPhone("iPhone", Icons.Rounded.Smartphone),
    IPad("iPad", Icons.Rounded.Tablet),
    Mac("Mac", Icons.Rounded.Computer),
    External("external", Icons.Rounded.Computer);

    companion object {
        /**
         * Built once when the companion loads; keys are the type strings, so lookups are exact and
         * case-sensitive.
         */
        private val map = DeviceType.entries.associateBy(DeviceType::type)
        /**
         * Unknown strings throw, e.g. fromType("External") fails because the stored key is
         * "external".
         */
        fun fromType(value: String) = map[value] ?: throw IllegalArgumentException("Invalid DeviceType value $value")
    }
}
