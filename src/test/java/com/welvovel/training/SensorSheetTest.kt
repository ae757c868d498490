/*
 * Drives the app from MainActivity's start through the fixture's sensor-sheet connect with an
 * empty recording, waits for the firmware text, then checks the sheet's texts, its load-percentage
 * description, and the service's state and battery.
 */
package com.welvovel.training

import com.welvovel.core.sensor.model.sensorDto.SensorState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test

/** Connecting the simulated sensor from the Training screen's sensor sheet, from MainActivity's start. */
class SensorSheetTest : SensorStartFixture() {
    @Test
    fun theSensorSheetConnectsTheSensorAndShowsItsBatteryAndFirmware() {
        connectFromTheSensorSheet(sensor = "")

        // The fixture adds the sensor with firmware "107", which the sheet shows in this dotted
        // form; once it appears, the sheet's rows have been filled.
        awaitUntil { nodes().any { it.text() == "Version 1.0.7" } }
        val texts = nodes().mapNotNull { it.text() }
        assertTrue(texts.containsAll(listOf("Acme Pro Sensor", "Calibrate", "Disconnect")))
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Sensor Load Percentage") })
        val sensor = model.sensorService.getFirstSensor()!!
        assertEquals(SensorState.Connected, sensor.sensorState.value)
        assertEquals(80, sensor.batteryChargeStatus.value)
    }
}
