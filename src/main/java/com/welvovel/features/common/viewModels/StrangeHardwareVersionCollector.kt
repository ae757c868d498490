/*
 * For each non-null sensor emitted, asks the view model to show its unknown hardware version alert
 * in the view model scope, and skips nulls.
 */
package com.welvovel.features.common.viewModels

import androidx.lifecycle.viewModelScope
import com.welvovel.core.sensor.Sensor
import kotlinx.coroutines.flow.FlowCollector

class StrangeHardwareVersionCollector(private val model: SensorConnectionViewModel) : FlowCollector<Sensor?> {
    override suspend fun emit(value: Sensor?) {
        value?.let { model.showUnknownHardwareVersionAlert(it, scope = model.viewModelScope) }
    }
}
