package com.welvovel.management

import androidx.navigation.NavController
import com.welvovel.features.common.data.DeviceType
import com.welvovel.management.devices.DevicesViewModel

/**
 * Extension so callers can run the devices init as a suspend step.
 */
internal suspend fun DevicesViewModel.devicesInit(
    navController: NavController,
    deviceType: DeviceType,
) {
    this.init(navController, deviceType)
}
