package com.welvovel.features.common.viewModels

import com.welvovel.core.sensor.enums.ApiVersionNumber

/**
 * The cast throws if any connected sensor's API version value is not an ApiVersionNumber.
 */
fun updateConnectedSensorProperties(model: SensorConnectionViewModel) =
    model.connectedSensors
        .forEach { sensor ->
            model.updateSensorProperties(
                sensor.address,
                (sensor.apiVersionNumber.value as ApiVersionNumber)
            )
        }
