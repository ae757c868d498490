package com.welvovel.features.common.viewModels

/**
 * Updates the properties of each connected sensor for its API version.
 */
fun updateConnectedSensorProperties(model: SensorConnectionViewModel) =
    model.connectedSensors
        .forEach { sensor ->
            model.updateSensorProperties(
                sensor.address,
                sensor.apiVersionNumber.value
            )
        }
