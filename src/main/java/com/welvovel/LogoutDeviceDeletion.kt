package com.welvovel

import com.github.michaelbull.result.Result
import com.welvovel.database.entities.Device
import com.welvovel.resources.common.ErrorInformation

/**
 * Wraps device removal during logout; errors come back as ErrorInformation in the Result rather
 * than as thrown exceptions.
 */
internal class LogoutDeviceDeletion(
    private val viewModel: MainActivityViewModel,
    private val device: Device
) {

    /**
     * Deletes the [Device] through the device service as part of the logout procedure.
     *
     * @return the result of the deleteDevice operation
     */
    suspend operator fun invoke(): Result<Unit, ErrorInformation> {
        return viewModel.deviceService.deleteDevice(device)
    }
}
