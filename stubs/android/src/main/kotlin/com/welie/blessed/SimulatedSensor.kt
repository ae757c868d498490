/*
 * A simulated VMP bar sensor for the stand-in of blessed (com.welie.blessed; blessed is served by no registry). It
 * speaks the sensor's BLE protocol byte for byte: the device-information service (0x180A: firmware 0x2A26, hardware
 * 0x2A27 and API version 0x2A28 as ASCII), the battery service (0x180F: level 0x2A19 as uint8) and the VMP service
 * (…1523-1212-efde-1523-785feabcd123) with EVENT (…1524), DATA (…1525) and COMMAND (…1526). Commands are 18-byte
 * frames, byte 0 the code: 1 asks for the settings, answered by the SETTINGS event; 2 sends 17 bytes of settings,
 * kept in [settings]; 64 sets the training mode of byte 1, kept in [trainingMode]; 241 announces a disconnect; 250
 * switches the sensor off, after which scans no longer find it.
 *
 * Everything else the sensor sends comes from its recording, CSV lines `time,KIND[,value...]` ('#' starts a
 * comment): time is in milliseconds from the start of playback, which is the first settings request after each
 * connection. A line `time,AWAIT_MODE` holds playback until the app sets a training mode; the times after it count
 * from that command. Kinds:
 * - SETTINGS,flag: the SETTINGS event (0x01) with the needs-calibration flag (0/1) in byte 16; the sensor keeps the
 *   flag for later settings requests.
 * - CALIBRATION,side,normal: event 0x50 with side and normal vector as bytes 1 and 2; once six different pairs of
 *   side 1, 2 or 4 were sent the sensor no longer needs calibration.
 * - MOVEMENT_START (0x10), VALID_CONCENTRIC (0x11), INVALID_CONCENTRIC (0x12), VALID_WL_ECCENTRIC (0x13),
 *   INVALID_WL (0x14), START_ECCENTRIC (0x15), VALID_ECCENTRIC (0x16), INVALID_ECCENTRIC (0x17), ERROR_RANGE (0x40),
 *   MOTION_RESET (0x51), IMPACT_RESET (0x60): that event; the values of a rep (nine for VALID_CONCENTRIC and
 *   VALID_ECCENTRIC) follow as big-endian int16 in thousandths from byte 1.
 * - DATA,value...: a DATA notification in the layout of the training mode, little-endian from byte 0. Strength,
 *   weightlifting and every mode but these: eight values as int16 in thousandths (t, ax, ay, az, vz, sx, sy, sz),
 *   then the quaternion w, x, y, z as int8 in hundredths. Jumps (5 to 8): four values (t, sz, vz, az) as int16 in
 *   thousandths. Flywheel (4): t in thousandths, torque ×0.5, angular acceleration ×500, angular velocity ×0.5.
 *   t is the sensor's time in seconds from the start of the sample's phase, as the app reads it: a strength rep's
 *   eccentric samples count from the movement start, its concentric samples from 0 again (the app keeps a rep's
 *   samples only if the first lies within 0.05 s of 0 and each next one within 0.05 s of the one before).
 * Event notifications are 20 bytes long. Notifications reach the app only while it has notifying switched on.
 */
package com.welie.blessed

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import kotlin.math.roundToInt

class SimulatedSensor internal constructor(
    val name: String,
    val address: String,
    private val firmware: String,
    private val hardware: String,
    private val apiVersion: String,
    private val battery: Int,
    needsCalibration: Boolean,
    recording: String,
) {
    /** The recording split at its AWAIT_MODE lines. */
    private val parts: List<List<Line>> = parse(recording)
    private var nextPart = 0
    private val calibratedSides = mutableSetOf<Pair<Int, Int>>()
    private var peripheral: BluetoothPeripheral? = null

    @Volatile
    var isOn = true
        private set
    var needsCalibration = needsCalibration
        private set
    var trainingMode = 0
        private set
    var settings: ByteArray? = null
        private set

    internal val advertisedService: UUID = uuid16(0x1523)
    internal val rssi = -60
    internal val services = listOf(
        service(uuid16(0x180a), FIRMWARE, HARDWARE, API_VERSION),
        service(uuid16(0x180f), BATTERY_LEVEL),
        service(vmp(0x1523), EVENT, DATA, COMMAND),
    )

    internal fun connected(peripheral: BluetoothPeripheral) {
        this.peripheral = peripheral
        nextPart = 0
    }

    internal fun disconnected() {
        peripheral?.removeCallbacks(this)
        peripheral = null
    }

    internal fun read(characteristic: UUID): ByteArray? = when (characteristic) {
        FIRMWARE -> firmware.toByteArray()
        HARDWARE -> hardware.toByteArray()
        API_VERSION -> apiVersion.toByteArray()
        BATTERY_LEVEL -> byteArrayOf(battery.toByte())
        else -> null
    }

    internal fun command(characteristic: UUID, value: ByteArray) {
        if (characteristic != COMMAND) return
        when (value[0].toInt() and 0xff) {
            1 -> {
                send(Line(0, "SETTINGS", listOf(if (needsCalibration) 1f else 0f)))
                if (nextPart == 0) playNextPart()
            }
            2 -> settings = value.copyOfRange(1, 18)
            64 -> {
                trainingMode = value[1].toInt() and 0xff
                if (nextPart > 0) playNextPart()
            }
            250 -> {
                isOn = false
                peripheral?.removeCallbacks(this)
            }
        }
    }

    private fun playNextPart() {
        val part = parts.getOrNull(nextPart++) ?: return
        part.forEach { line -> peripheral?.postDelayed(line.time, this) { send(line) } }
    }

    private fun send(line: Line) {
        val peripheral = peripheral ?: return
        if (line.kind == "DATA") return peripheral.notify(DATA, data(line.values))
        val event = ByteBuffer.allocate(20).put(EVENT_CODES.getValue(line.kind).toByte())
        when (line.kind) {
            "SETTINGS" -> {
                needsCalibration = line.values[0] != 0f
                event.put(16, line.values[0].toInt().toByte())
            }
            "CALIBRATION" -> {
                val (side, normal) = line.values.map { it.toInt() }
                event.put(side.toByte()).put(normal.toByte())
                if (side in listOf(1, 2, 4)) calibratedSides.add(side to normal)
                if (calibratedSides.size >= 6) needsCalibration = false
            }
            else -> line.values.forEach { event.putShort((it * 1000).roundToInt().toShort()) }
        }
        peripheral.notify(EVENT, event.array())
    }

    private fun data(values: List<Float>): ByteArray {
        val scales = when (trainingMode) {
            4 -> listOf(1000f, 0.5f, 500f, 0.5f)
            in 5..8 -> List(4) { 1000f }
            else -> List(8) { 1000f }
        }
        val buffer = ByteBuffer.allocate(if (scales.size == 8) 20 else 8).order(ByteOrder.LITTLE_ENDIAN)
        scales.forEachIndexed { i, scale -> buffer.putShort((values.getOrElse(i) { 0f } * scale).roundToInt().toShort()) }
        if (scales.size == 8) (8..11).forEach { buffer.put((values.getOrElse(it) { 0f } * 100).roundToInt().toByte()) }
        return buffer.array()
    }

    private class Line(val time: Long, val kind: String, val values: List<Float>)

    private companion object {
        val FIRMWARE = uuid16(0x2a26)
        val HARDWARE = uuid16(0x2a27)
        val API_VERSION = uuid16(0x2a28)
        val BATTERY_LEVEL = uuid16(0x2a19)
        val EVENT = vmp(0x1524)
        val DATA = vmp(0x1525)
        val COMMAND = vmp(0x1526)

        val EVENT_CODES = mapOf(
            "SETTINGS" to 0x01, "MOVEMENT_START" to 0x10, "VALID_CONCENTRIC" to 0x11, "INVALID_CONCENTRIC" to 0x12,
            "VALID_WL_ECCENTRIC" to 0x13, "INVALID_WL" to 0x14, "START_ECCENTRIC" to 0x15, "VALID_ECCENTRIC" to 0x16,
            "INVALID_ECCENTRIC" to 0x17, "ERROR_RANGE" to 0x40, "CALIBRATION" to 0x50, "MOTION_RESET" to 0x51,
            "IMPACT_RESET" to 0x60,
        )

        fun uuid16(short: Int): UUID = UUID.fromString("0000%04x-0000-1000-8000-00805f9b34fb".format(short))

        fun vmp(short: Int): UUID = UUID.fromString("0000%04x-1212-efde-1523-785feabcd123".format(short))

        fun service(uuid: UUID, vararg characteristics: UUID) =
            BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                characteristics.forEach { addCharacteristic(BluetoothGattCharacteristic(it, 0, 0)) }
            }

        fun parse(recording: String): List<List<Line>> {
            val parts = mutableListOf(mutableListOf<Line>())
            recording.lineSequence().map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEach { text ->
                val fields = text.split(',').map { it.trim() }
                if (fields[1] == "AWAIT_MODE") parts.add(mutableListOf())
                else {
                    require(fields[1] == "DATA" || fields[1] in EVENT_CODES) { "Unknown recording line: $text" }
                    parts.last().add(Line(fields[0].toLong(), fields[1], fields.drop(2).map { it.toFloat() }))
                }
            }
            return parts
        }
    }
}
