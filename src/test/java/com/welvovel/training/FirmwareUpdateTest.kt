package com.welvovel.training

import com.welvovel.core.sensor.model.sensorDto.SensorState
import com.welvovel.core.sensor.update.DfuService
import java.io.File
import java.nio.file.Files
import no.nordicsemi.android.dfu.DfuBaseService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A newer firmware on the server is offered in the sensor sheet and its update started, from MainActivity's start. */
class FirmwareUpdateTest : SensorStartFixture() {
    @Test
    fun theServersNewerFirmwareIsOfferedAndTheUpdateStartsWithIt() {
        // The server holds firmware 1.0.8 for the sensor's hardware 600 (an empty zip: nothing unpacks it here).
        val firmware = File(Files.createTempDirectory("firmware").toFile(), "600-108.zip")
        firmware.writeBytes(byteArrayOf(0x50, 0x4b, 5, 6) + ByteArray(18))
        server.firmwareDir = firmware.parentFile
        connectFromTheSensorSheet(sensor = "")

        click("Update")
        awaitUntil { nodes().any { it.text() == "Update to 1.0.8" } }
        // The alert's window comes first among the screen's nodes.
        click("Update")
        awaitUntil { nodes().any { it.text() == "Updating" } }
        assertEquals(SensorState.Updating, model.sensorService.getFirstSensor()!!.sensorState.value)
        // Nordic's DFU service is started for the connected sensor with the zip the server sent.
        val dfu = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(DfuService::class.java.name, dfu.component?.className)
        assertEquals("C4:7F:51:00:00:05", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS))
        assertArrayEquals(firmware.readBytes(), File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)!!).readBytes())
    }
}
