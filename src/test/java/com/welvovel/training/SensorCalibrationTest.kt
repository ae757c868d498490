package com.welvovel.training

import com.welvovel.core.sensor.model.sensorDto.SensorState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A sensor that needs calibration is walked through its six sides in the sensor sheet, from MainActivity's start. */
class SensorCalibrationTest : SensorStartFixture() {
    @Test
    fun theSixSidesCalibrateTheSensorAndItIsConnected() {
        // The sensor lies on each side of its three axes in turn, both ways up, then once more when the user lifts it.
        val sides = listOf(1 to 1, 1 to 2, 2 to 1, 2 to 2, 4 to 1, 4 to 2, 1 to 1)
        connectFromTheSensorSheet(sides.mapIndexed { i, (side, normal) -> "${1000 + i * 400},CALIBRATION,$side,$normal" }.joinToString("\n"), needsCalibration = true)
        val sensor = model.sensorService.getFirstSensor()!!
        assertTrue(sensor.sensorState.value in listOf(SensorState.Calibrating, SensorState.NextSide))
        assertTrue(nodes().none { it.text() == "Disconnect" })

        awaitUntil { nodes().any { it.text() == "Disconnect" } }
        assertEquals(SensorState.Connected, sensor.sensorState.value)
        // The last calibration event that the 3D view's cones follow holds the six sides.
        assertEquals(sides.take(6), sensor.sensorCalibrationState.replayCache.last().calibration)
        assertTrue(nodes().none { it.text() == "Calibration" })
        assertTrue(nodes().any { it.text() == "Calibrate" })
    }
}
