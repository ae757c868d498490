/*
 * Turns raw sensor byte packets into repetition summaries and per-sample datapoints, and turns
 * device settings into a byte list to send back. convertToRep reads nine big-endian 16-bit values
 * twice, once from byte 1 and once from one byte further on. It then chooses which of those values
 * fill which Repetition fields by sensor event, mode and API version. convertToData reads a
 * little-endian sample from byte 0 whose layout depends only on the mode. convertFromSettings
 * writes one byte per setting in a fixed order, and no state is kept between calls.
 */
package com.welvovel.core.sensor.util

import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.welvovel.core.sensor.dto.Settings
import com.welvovel.core.sensor.enums.ApiVersionNumber
import com.welvovel.core.sensor.math.normalize
import com.welvovel.core.sensor.model.Mode
import com.welvovel.core.sensor.model.Repetition
import com.welvovel.core.sensor.model.SensorEvent
import com.welvovel.core.sensor.model.math.Quaternion
import com.welvovel.core.sensor.model.sensorDto.Datapoint
import com.welie.blessed.BluetoothBytesParser
import java.nio.ByteOrder
import java.time.Instant
import kotlin.math.absoluteValue

/**
 * Holds only a companion object, so callers use SensorDataConverter.convertToRep and the others
 * without making an instance.
 */
class SensorDataConverter {

    companion object {
        /**
         * Needed because the end timestamp comes from java.time.Instant, which Android offers only
         * from API 26 (O).
         */
        @RequiresApi(Build.VERSION_CODES.O)
        fun convertToRep(
            bytes: ByteArray,
            datapoints: List<Datapoint>,
            repStartTimestampMillis: Long,
            apiVersionNumber: ApiVersionNumber,
            sensorEvent: SensorEvent,
            mode: Mode
        ): Repetition? {

            // Each list always ends up with exactly nine entries, so indices 0 to 8 are the only
            // valid ones in the branches below.
            val valueListFirstSensor = ArrayList<Float>()
            val valueListSecondSensor = ArrayList<Float>()

            // Offset 1 skips the first byte of the packet, so the first value is built from bytes
            // 1 and 2 in big-endian order.
            val p = BluetoothBytesParser(bytes, 1, ByteOrder.BIG_ENDIAN)
            // Dropping one byte and then starting at offset 1 means this parser begins at byte 2
            // of the original packet. Its values therefore straddle the first parser's values, one
            // byte later than them. Reading all nine values here takes the packet up to byte 19,
            // so the packet must hold at least 20 bytes.
            val pSecondSensor = BluetoothBytesParser(
                bytes.drop(1).toByteArray(), 1, ByteOrder.BIG_ENDIAN
            )

            // Every raw signed 16-bit value is divided by 1000, so raw 1234 becomes 1.234 and the
            // readable range is about -32.768 to 32.767.
            for (i in 0 until 9) {
                valueListFirstSensor.add(p.getInt16() / 1000.0f)
            }
            for (i in 0 until 9) {
                valueListSecondSensor.add(pSecondSensor.getInt16() / 1000.0f)
            }
            // Logged on every call, before any branch, so it also appears for calls that end up
            // returning null.
            Log.i(SensorDataConverter::class.simpleName, "Before Converting Rep")

            // Only the concentric and eccentric events give a Repetition; any other event falls to
            // the final else and returns null.
            when (sensorEvent) {
                SensorEvent.VALID_CONCENTRIC_PHASE -> {
                    when (mode) {
                        // Both API versions share one layout here. All nine first-parser values
                        // are used; indices 1, 2, 3, 4 and 5 are multiplied by 10000 after the
                        // /1000 step, so raw 1234 gives 12340.
                        Mode.FlyWheel -> {
                            // Used as an expression, this when must cover every ApiVersionNumber,
                            // so adding a version makes the compiler demand a new branch in each
                            // such when.
                            return when (apiVersionNumber) {
                                ApiVersionNumber.API_1_0_0,
                                ApiVersionNumber.API_2_0_0 -> {
                                    Repetition(
                                        valueListFirstSensor.get(6),
                                        valueListFirstSensor.get(8),
                                        valueListFirstSensor.get(1) * 10000,
                                        valueListFirstSensor.get(4) * 10000,
                                        valueListFirstSensor.get(5) * 10000,
                                        valueListFirstSensor.get(0),
                                        valueListFirstSensor.get(7),
                                        powerPeak = valueListFirstSensor.get(2) * 10000,
                                        eccPowerPeak = valueListFirstSensor.get(3) * 10000,
                                        repStartTimestampMillis = repStartTimestampMillis,
                                        repEndTimestampMillis = Instant.now().toEpochMilli(),
                                        datapoints = datapoints
                                    )
                                }
                            }
                        }
                        Mode.SquatJump -> {
                            return when (apiVersionNumber) {
                                // API 1.0.0 reads peak and movement velocity from the shifted
                                // second parser, while mean propulsive velocity, RFD and peak
                                // power are set to zero.
                                ApiVersionNumber.API_1_0_0 -> Repetition(
                                    valueListFirstSensor[0],
                                    valueListFirstSensor[2],
                                    duration = valueListFirstSensor[3],
                                    velocityMax = valueListSecondSensor[3],
                                    velocityMov = valueListSecondSensor[4],
                                    vMeanProp = 0.0f,
                                    mrfd = 0.0f,
                                    powerPeak = 0.0f,
                                    repStartTimestampMillis = repStartTimestampMillis,
                                    repEndTimestampMillis = Instant.now().toEpochMilli(),
                                    datapoints = datapoints
                                )
                                // Example: raw 250 at index 3 gives 0.25, times 100 is an RFD of
                                // 25; raw 1500 at index 4 gives 1.5, times 10 is a peak power of
                                // 15.
                                ApiVersionNumber.API_2_0_0 -> {
                                    // API 2.0.0 takes every field from the first parser; RFD is
                                    // scaled by 100, peak power and contact time by 10.
                                    Repetition(
                                        repStartTimestampMillis = repStartTimestampMillis,
                                        repEndTimestampMillis = Instant.now().toEpochMilli(),
                                        datapoints = datapoints,
                                        distance = valueListFirstSensor[1],
                                        duration = valueListFirstSensor[0],
                                        velocityMax = valueListFirstSensor[2],
                                        mrfd = valueListFirstSensor[3] * 100,
                                        powerPeak = valueListFirstSensor[4] * 10,
                                        contactTime = valueListFirstSensor[5] * 10,
                                        rsi = valueListFirstSensor[6],
                                    )
                                }
                            }

                        }

                        // Drop jump and countermovement jump share one mapping. Under API 1.0.0 no
                        // repetition is built and null is returned even for a valid concentric
                        // phase.
                        Mode.DropJump,
                        Mode.CounterMovementJump -> {
                            // The API 2.0.0 branch uses the same indices and scaling as the squat
                            // jump API 2.0.0 branch, so a change to one layout may need the same
                            // change in the other.
                            return when (apiVersionNumber) {
                                ApiVersionNumber.API_1_0_0 -> null
                                ApiVersionNumber.API_2_0_0 -> {
                                    Repetition(
                                        repStartTimestampMillis = repStartTimestampMillis,
                                        repEndTimestampMillis = Instant.now().toEpochMilli(),
                                        datapoints = datapoints,
                                        distance = valueListFirstSensor[1],
                                        mrfd = valueListFirstSensor[3] * 100,
                                        duration = valueListFirstSensor[0],
                                        velocityMax = valueListFirstSensor[2],
                                        powerPeak = valueListFirstSensor[4] * 10,
                                        contactTime = valueListFirstSensor[5] * 10,
                                        rsi = valueListFirstSensor[6],
                                    )
                                }
                            }
                        }
                        else -> {
                            // Catches every other mode, including modes that convertToData
                            // rejects, and reads values only by API version.
                            return when (apiVersionNumber) {
                                // As in the squat jump API 1.0.0 case, velocities come from the
                                // second parser's indices 3 and 4, and mean propulsive velocity,
                                // RFD and peak power are fixed at zero.
                                ApiVersionNumber.API_1_0_0 -> Repetition(
                                    valueListFirstSensor[0],
                                    distance = valueListFirstSensor[1],
                                    duration = valueListFirstSensor[2],
                                    velocityMax = valueListSecondSensor[3],
                                    velocityMov = valueListSecondSensor[4],
                                    vMeanProp = 0.0f,
                                    mrfd = 0.0f,
                                    powerPeak = 0.0f,
                                    repStartTimestampMillis = repStartTimestampMillis,
                                    repEndTimestampMillis = Instant.now().toEpochMilli(),
                                    datapoints = datapoints,
                                )
                                // Under API 2.0.0 eight first-parser values are used in order from
                                // index 0 to 7, with the first positional argument taken from
                                // index 2. RFD is scaled by 100 and peak power by 10.
                                ApiVersionNumber.API_2_0_0 -> Repetition(
                                    valueListFirstSensor[2],
                                    repStartTimestampMillis = repStartTimestampMillis,
                                    repEndTimestampMillis = Instant.now().toEpochMilli(),
                                    datapoints = datapoints,
                                    duration = valueListFirstSensor[0],
                                    distance = valueListFirstSensor[1],
                                    velocityMax = valueListFirstSensor[3],
                                    velocityMov = valueListFirstSensor[4],
                                    vMeanProp = valueListFirstSensor[5],
                                    mrfd = valueListFirstSensor[6] * 100,
                                    powerPeak = valueListFirstSensor[7] * 10
                                )
                            }

                        }
                    }

                }
                // The eccentric phase ignores the mode, so every mode shares this mapping. Each
                // value is made non-negative, so a reading of -0.512 is stored as 0.512.
                SensorEvent.VALID_ECCENTRIC_PHASE -> {
                    return when (apiVersionNumber) {
                        ApiVersionNumber.API_1_0_0 -> Repetition(
                            valueListFirstSensor[0].absoluteValue,
                            valueListFirstSensor[1].absoluteValue,
                            duration = valueListFirstSensor[2].absoluteValue,
                            velocityMax = valueListFirstSensor[3].absoluteValue,
                            mrfd = 0.0F,
                            repStartTimestampMillis = repStartTimestampMillis,
                            repEndTimestampMillis = Instant.now().toEpochMilli(),
                            datapoints = datapoints,
                        )
                        // Unlike API 1.0.0, which fixes RFD at zero, this branch reads RFD from
                        // index 4 and scales it by 100 after taking its absolute value.
                        ApiVersionNumber.API_2_0_0 -> Repetition(
                            valueListFirstSensor[0].absoluteValue,
                            repStartTimestampMillis = repStartTimestampMillis,
                            repEndTimestampMillis = Instant.now().toEpochMilli(),
                            datapoints = datapoints,
                            distance = valueListFirstSensor[1].absoluteValue,
                            duration = valueListFirstSensor[2].absoluteValue,
                            velocityMax = valueListFirstSensor[3].absoluteValue,
                            mrfd = valueListFirstSensor[4].absoluteValue * 100,
                        )
                    }

                }
                else -> return null
            }
        }

        /**
         * Builds a 17-byte list whose order is the wire layout. Reordering these adds changes what
         * the sensor receives for each position.
         */
        fun convertFromSettings(settings: Settings): List<Byte> {
            val byteList = ArrayList<Byte>()
            // For integer fields toByte keeps only the low 8 bits, so a value of 300 is sent as 44
            // and values above 127 turn negative.
            byteList.add(settings.flag.toByte())
            byteList.add(settings.sampleRate.toByte())
            byteList.add(settings.noMotionAccTh.toByte())
            byteList.add(settings.noMotionGyroTh.toByte())
            byteList.add(settings.noMotionVzTh.toByte())
            byteList.add(settings.noMotionT.toByte())
            byteList.add(settings.noMotionTimer.toByte())
            byteList.add(settings.repVStartTh.toByte())
            byteList.add(settings.repVEndTh.toByte())
            byteList.add(settings.repVmaxMin.toByte())
            byteList.add(settings.minDistance.toByte())
            byteList.add(settings.repAwzTh.toByte())
            byteList.add(settings.repAyMax.toByte())
            // Position 13 always carries the constant 16, whatever the settings hold.
            byteList.add(16)
            byteList.add(settings.noMotionTimerInM.toByte())
            // The filter is sent by its enum ordinal, so reordering the filter enum constants
            // changes the byte written here.
            byteList.add(settings.filter.ordinal.toByte())
            byteList.add(settings.accRangeTh.toByte())
            return byteList
        }


        /**
         * Decodes one sample packet into a Datapoint; every mode reads from byte 0 with
         * little-endian order.
         */
        @RequiresApi(Build.VERSION_CODES.O)
        fun convertToData(sensorAddress: String, bytes: ByteArray, mode: Mode): Datapoint {
            val p = BluetoothBytesParser(bytes, 0, ByteOrder.LITTLE_ENDIAN)
            return when (mode) {
                // Reads four 16-bit values, 8 bytes in all. Torque and angular velocity are
                // divided by 0.5, which doubles them: raw 50 gives 100.0. Angular acceleration
                // divided by 500 turns raw 1000 into 2.0.
                Mode.FlyWheel -> {
                    val rotFlywheel = Quaternion(x = 0F, y = 0F, z = 0F, w = 0.0F).normalize()
                    val xLateral = p.getInt16() / 1000.0f
                    val xTorque = p.getInt16() / 0.5f
                    val xAngularAcc = p.getInt16() / 500.0f
                    val xAngularVeloc = p.getInt16() / 0.5f
                    Datapoint(
                        sensorAddress,
                        0.0f,
                        0.0f,
                        0.0f,
                        xLateral,
                        0.0f,
                        0.0f,
                        0.0f,
                        0.0f,
                        rotFlywheel,
                        xTorque,
                        xAngularAcc,
                        xAngularVeloc
                    )

                }

                // The three jump modes read four 16-bit values, each divided by 1000. They are
                // read in the order xAcc, yVel, zVel, yAcc but passed as the fourth, fifth, sixth
                // and ninth positional arguments in the order yVel, xAcc, zVel, yAcc.
                Mode.SquatJump,
                Mode.DropJump,
                Mode.CounterMovementJump -> {
                    val rotJump = Quaternion(x = 0F, y = 0F, z = 0F, w = 0.0F).normalize()
                    val xAcc = p.getInt16() / 1000.0f
                    val yVel = p.getInt16() / 1000.0f
                    val zVel = p.getInt16() / 1000.0f
                    val yAcc = p.getInt16() / 1000.0f
                    Datapoint(
                        sensorAddress,
                        0.0f,
                        0.0f,
                        yVel,
                        xAcc,
                        zVel,
                        0.0f,
                        0.0f,
                        yAcc,
                        rotJump
                    )
                }
                // Reads eight 16-bit values and then four signed 8-bit values, 20 bytes in all.
                // Named arguments take the 16-bit values in read order, from timestamp through sz.
                Mode.Weightlifting,
                Mode.Strength -> {
                    val xAcc = p.getInt16() / 1000.0f
                    val yAcc = p.getInt16() / 1000.0f
                    val zAcc = p.getInt16() / 1000.0f
                    val xGyr = p.getInt16() / 1000.0f
                    val yGyr = p.getInt16() / 1000.0f
                    val zGyr = p.getInt16() / 1000.0f
                    val xMag = p.getInt16() / 1000.0f
                    val yMag = p.getInt16() / 1000.0f
                    // The quaternion parts arrive as signed bytes scaled by 100 in the order w, x,
                    // y, z, so raw 100 becomes 1.0 and the range is -1.28 to 1.27 before
                    // normalizing.
                    val w = p.getInt8() / 100.0f
                    val x = p.getInt8() / 100.0f
                    val y = p.getInt8() / 100.0f
                    val z = p.getInt8() / 100.0f
                    val rot = Quaternion(x, y, z, w).normalize()
                    Datapoint(
                        sensorAddress = sensorAddress,
                        timestamp = xAcc,
                        ax = yAcc,
                        ay = zAcc,
                        az = xGyr,
                        vz = yGyr,
                        sx = zGyr,
                        sy = xMag,
                        sz = yMag,
                        quaternion = rot
                    )
                }
                else -> {
                    // Any mode not named above makes this call throw, unlike convertToRep, which
                    // has a fallback branch for every mode.
                    throw IllegalStateException("No translation for this sensor mode supported")
                }

            }
        }
    }
}
