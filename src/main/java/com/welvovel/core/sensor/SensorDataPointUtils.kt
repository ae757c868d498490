/*
 * Turns lists of sensor Datapoints into gzip-compressed rows of little-endian floats and turns
 * such blobs back into Datapoints. zipDataPoints flattens each point into a 4-float row for the
 * FlyWheel mode or a 12-float row otherwise, and zipFloats writes all rows back to back before
 * compressing. unZipDataPoints picks a row width from the exercise type and equipment.
 * unzipToFloatArray rejects a decoding whose timestamps do not step forward in small increments,
 * which lets the jump branch fall back to the wide layout. Flywheel rows are expanded by
 * extendRepDataForFlywheel into displacement-rate, force and position columns and then smoothed,
 * and any decoded list can be upsampled with linear midpoints.
 */
package com.welvovel.core.sensor

import com.welvovel.core.sensor.model.Mode
import com.welvovel.core.sensor.model.math.Quaternion
import com.welvovel.core.sensor.model.sensorDto.Datapoint
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.ExerciseCategory
import com.welvovel.database.entities.ExerciseTag
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlin.math.abs
import kotlin.math.max

/**
 * Holds only companion-object helpers; no instance state is kept.
 */
class SensorDataPointUtils {

    companion object {

        /**
         * Returns an empty array for an empty list. Otherwise every point becomes one row in list
         * order, so the decoder must use the same column order: [timestamp, e, rev, p] for
         * FlyWheel, else [timestamp, ax, ay, az, vz, sx, sy, sz, w, x, y, z].
         */
        fun zipDataPoints(
            dataPoints: List<Datapoint>,
            mode: Mode
        ): ByteArray {
            if (dataPoints.isEmpty()) {
                return byteArrayOf()
            }
            val array = when(mode) {
                Mode.FlyWheel -> {
                    Array(dataPoints.size) {
                        floatArrayOf(
                            dataPoints[it].timestamp,
                            dataPoints[it].e,
                            dataPoints[it].rev,
                            dataPoints[it].p
                        )
                    }
                }
                else -> {
                    Array(dataPoints.size) {
                        floatArrayOf(
                            dataPoints[it].timestamp,
                            dataPoints[it].ax,
                            dataPoints[it].ay,
                            dataPoints[it].az,
                            dataPoints[it].vz,
                            dataPoints[it].sx,
                            dataPoints[it].sy,
                            dataPoints[it].sz,
                            dataPoints[it].quaternion.w,
                            dataPoints[it].quaternion.x,
                            dataPoints[it].quaternion.y,
                            dataPoints[it].quaternion.z
                        )
                    }
                }
            }
            // Before compression a 12-column row takes 48 bytes and a 4-column row takes 16.
            return zipFloats(array)
        }

        /**
         * Only the listed exercise types produce points; a null definition or any other type
         * yields an empty list. Content that is not valid gzip makes the decoder throw instead of
         * returning empty.
         */
        fun unZipDataPoints(content: ByteArray, exerciseDefinition: Exercise.ExerciseDefinition?, upSampling: Boolean = true): List<Datapoint> {
            if (content.isEmpty()) {
                return emptyList()
            }
            val dataPoints = ArrayList<Datapoint>()
            when (exerciseDefinition?.exerciseType) {
                ExerciseCategory.ExerciseType.Weightlifting,
                ExerciseCategory.ExerciseType.Strength -> {
                    // exerciseDefinition is non-null here because its exerciseType matched this
                    // branch.
                    when (exerciseDefinition.equipmentType) {
                        ExerciseTag.EquipmentType.Flywheel -> {
                            // Flywheel blobs are read as 4-float rows [timestamp, e, rev, p]. If
                            // the timestamp check returns null, the let block is skipped and no
                            // points are added.
                            unzipToFloatArray(content, 4)?.let { data ->
                                extendRepDataForFlywheel(data)?.forEach {
                                    // Rows here have the 7 columns written by
                                    // extendRepDataForFlywheel: column 4 is displacement over dt,
                                    // 5 is the force estimate and 6 is the accumulated position.
                                    // They land in sz (column 6), vz (column 4) and f (column 5),
                                    // and the remaining fields are zeroed.
                                    val velocity = it[6]
                                    val point = it[0]
                                    val totalDistance = it[4]
                                    val distance = it[5]
                                    dataPoints.add(
                                        Datapoint(
                                            sensorAddress = "",
                                            sx = 0f,
                                            sy = 0f,
                                            sz = velocity,
                                            timestamp = point,
                                            vz = totalDistance,
                                            ax = 0f,
                                            ay = 0f,
                                            az = 0f,
                                            quaternion = Quaternion(
                                                x = 0f,
                                                y = 0f,
                                                z = 0f,
                                                w = 0f,
                                            ),
                                            f = distance,
                                        )
                                    )
                                }
                            }
                        }
                        else -> {
                            // Non-flywheel strength data uses the 12-column layout written by
                            // zipDataPoints, with the quaternion stored w first at column 8. A
                            // null decode adds nothing.
                            unzipToFloatArray(content)?.forEach {
                                dataPoints.add(
                                    Datapoint(
                                        sensorAddress = "",
                                        sx = it[5],
                                        sy = it[6],
                                        sz = it[7],
                                        timestamp = it[0],
                                        vz = it[4],
                                        ax = it[1],
                                        ay = it[2],
                                        az = it[3],
                                        quaternion = Quaternion(
                                            x = it[9],
                                            y = it[10],
                                            z = it[11],
                                            w = it[8]
                                        ),
                                    )
                                )
                            }
                        }
                    }
                }
                ExerciseCategory.ExerciseType.Jump,
                ExerciseCategory.ExerciseType.JumpDrop,
                ExerciseCategory.ExerciseType.JumpCounter -> {
                    // The 4-column jump layout [timestamp, sz, vz, az] is tried first. The elvis
                    // fallback runs only when that decode returns null from the timestamp check,
                    // because forEach on a non-null array yields Unit. In that case the 12-column
                    // layout is read.
                    unzipToFloatArray(content, 4)?.forEach {
                        val velocity = it[1]
                        val point = it[0]
                        val totalDistance = it[2]
                        val distance = it[3]
                        dataPoints.add(
                            Datapoint(
                                sensorAddress = "",
                                sx = 0f,
                                sy = 0f,
                                sz = velocity,
                                timestamp = point,
                                vz = totalDistance,
                                ax = 0f,
                                ay = 0f,
                                az = distance,
                                quaternion = Quaternion(
                                    x = 0f,
                                    y = 0f,
                                    z = 0f,
                                    w = 0f,
                                ),
                            )
                        )
                    } ?: unzipToFloatArray(content)?.forEach {
                        // Same 12-column mapping as the strength branch.
                        dataPoints.add(
                            Datapoint(
                                sensorAddress = "",
                                sx = it[5],
                                sy = it[6],
                                sz = it[7],
                                timestamp = it[0],
                                vz = it[4],
                                ax = it[1],
                                ay = it[2],
                                az = it[3],
                                quaternion = Quaternion(
                                    x = it[9],
                                    y = it[10],
                                    z = it[11],
                                    w = it[8]
                                ),
                            )
                        )
                    }
                }
                else -> {}
            }
            // After sorting by timestamp, one midpoint is added per adjacent pair, so n points
            // become 2n - 1. The originals keep their decoded order and the midpoints are appended
            // after them, so the list is not ordered by time. Example: timestamps 0, 0.02, 0.04
            // append points at 0.01 and 0.03.
            if (upSampling) {
                val sortedData = dataPoints.sortedBy { it.timestamp }
                sortedData.forEachIndexed { index, datapoint ->
                    if (index < sortedData.size - 1) {
                        dataPoints.add(interpolateBetweenDatapoint(datapoint, sortedData[index + 1]))
                    }
                }
            }
            return dataPoints
        }

        /**
         * Interpolates every numeric field, including p, e, f and rev; scale 0.5 gives the
         * midpoint, and sensorAddress is left empty.
         */
        private fun interpolateBetweenDatapoint(firstDatapoint: Datapoint, secondDatapoint: Datapoint, scale: Float = 0.5f): Datapoint {
            return Datapoint(
                sensorAddress = "",
                sx = lerp(firstDatapoint.sx, secondDatapoint.sx, scale),
                sy = lerp(firstDatapoint.sy, secondDatapoint.sy, scale),
                sz = lerp(firstDatapoint.sz, secondDatapoint.sz, scale),
                timestamp = lerp(firstDatapoint.timestamp, secondDatapoint.timestamp, scale),
                vz = lerp(firstDatapoint.vz, secondDatapoint.vz, scale),
                ax = lerp(firstDatapoint.ax, secondDatapoint.ax, scale),
                ay = lerp(firstDatapoint.ay, secondDatapoint.ay, scale),
                az = lerp(firstDatapoint.az, secondDatapoint.az, scale),
                quaternion = interpolateBetweenQuaternion(
                    firstDatapoint.quaternion,
                    secondDatapoint.quaternion,
                    scale
                ),
                p = lerp(firstDatapoint.p, secondDatapoint.p, scale),
                e = lerp(firstDatapoint.e, secondDatapoint.e, scale),
                f = lerp(firstDatapoint.f, secondDatapoint.f, scale),
                rev = lerp(firstDatapoint.rev, secondDatapoint.rev, scale),
            )
        }

        /**
         * Each of the four components is interpolated linearly and independently of the others.
         */
        private fun interpolateBetweenQuaternion(firstQuaternion: Quaternion, secondQuaternion: Quaternion, scale: Float): Quaternion {
            return Quaternion(
                lerp(firstQuaternion.x, secondQuaternion.x, scale),
                lerp(firstQuaternion.y, secondQuaternion.y, scale),
                lerp(firstQuaternion.z, secondQuaternion.z, scale),
                lerp(firstQuaternion.w, secondQuaternion.w, scale),
            )
        }

        /**
         * Because 1.0 - scale is a Double, the arithmetic runs in Double before converting back to
         * Float. Example: lerp(2, 4, 0.25) = 2 * 0.75 + 4 * 0.25 = 2.5.
         */
        private fun lerp(start: Float, stop: Float, scale: Float) = (start * (1.0 - scale) + stop * scale).toFloat()

        /**
         * Rows are concatenated in order with no header or separator, so the reader must already
         * know the row width.
         */
        private fun zipFloats(dataPoints: Array<FloatArray>): ByteArray {
            // Each float gets its own 4-byte buffer with a fixed little-endian byte order,
            // whatever the platform's native order.
            val floatToByte: (Float) -> ByteArray = {
                ByteBuffer
                    .allocate(4)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .putFloat(it)
                    .array()
            }
            val floatToBytes: (FloatArray) -> ByteArray = { floatArray ->
                floatArray.fold<ByteArray>(byteArrayOf()) { bytes, float ->
                    bytes + floatToByte.invoke(float)
                }
            }
            val dataArrayByteArray: ByteArray = dataPoints.fold<FloatArray, ByteArray>(byteArrayOf()) { bytes, floatArray ->
                bytes + floatToBytes.invoke(floatArray)
            }
            // The initial capacity is the uncompressed length; the stream grows if it needs more.
            val out = ByteArrayOutputStream(dataArrayByteArray.size)
            // use closes the gzip stream, which finishes the compressed data and writes the
            // trailer; reading out before that would give an incomplete blob.
            GZIPOutputStream(out)
                .use { zos ->
                    zos.write(dataArrayByteArray)
                }
            return out.toByteArray()
        }

        /**
         * Inverse of zipFloats for a fixed rowLength, 12 by default. It returns an empty array
         * when the inflated data holds less than one full row, and null when the timestamp check
         * fails.
         */
        private fun unzipToFloatArray(content: ByteArray, rowLength: Int = 12): Array<FloatArray>? {
            val insflate = GZIPInputStream(content.inputStream())
                .use {
                    it.readBytes()
                }

            val chunkSizeOfRow = (rowLength * 4)
            // Integer division drops any trailing partial row. Example: 100 bytes at rowLength 4
            // (16 bytes per row) give 6 rows, and the last 4 bytes are ignored.
            val expectedRows = insflate.size / chunkSizeOfRow

            val data = Array(expectedRows) { FloatArray(rowLength) }

            // i walks the byte offset of each float, 4 bytes apart.
            for (i in 0 until expectedRows * chunkSizeOfRow step 4) {
                // Row index of this float. Example with rowLength 4: i = 20 is row 20 / 16 = 1.
                val start = i / chunkSizeOfRow

                // chunkSizeOfRow / rowLength is always 4, so the slice covers bytes i to i + 3,
                // which is one float.
                val subArray: ByteArray =
                    insflate.sliceArray(IntRange(i, i + (chunkSizeOfRow / rowLength - 1)))

                val intValue: Float = ByteBuffer.wrap(subArray)
                    .order(ByteOrder.LITTLE_ENDIAN)
                    .getFloat()

                // Column index is the float number i / 4 modulo the row width; for i = 20 at
                // rowLength 4 that is 5 % 4 = 1.
                val end = (i / (chunkSizeOfRow / rowLength)) % rowLength
                data[start][end] = intValue
            }

            // Starting at 0 means the first row's timestamp must itself lie between 0 and 0.05.
            var lastPoint = 0f

            // timestamps must rise by at most 0.05 per row
            data.forEach {
                val point = it[0]
                val diff = point - lastPoint
                // Any drop in timestamp, or any step above 0.05, rejects the whole blob. The jump
                // branch of unZipDataPoints treats that null as a layout mismatch.
                if (diff > 0.050 || diff < 0) {
                    return null
                } else {
                    lastPoint = point
                }
            }

            return data
        }

        /**
         * Expects at least two 4-column rows [timestamp, e, rev, p] and replaces each row in place
         * with 7 columns, adding displacement over dt, force and position; the same array is
         * returned. An empty array makes reduce throw. A single row fails in smoothing, which
         * reads array[1].
         */
        private fun extendRepDataForFlywheel(data: Array<FloatArray>): Array<FloatArray> {
            var maxVal = 0.0f
            var maxIndex = 0

            // Finds the first row holding the highest rev; if no rev is positive, maxIndex stays
            // 0.
            for ((index, subArray) in data.withIndex()) {
                if (subArray[2] > maxVal) {
                    maxVal = subArray[2]
                    maxIndex = index
                }
            }

            // The running sum below uses the same 0.016 weight, so the constant cancels out of the
            // half-way comparison.
            val sumRev = data.map { it[2] * 0.016f }.reduce { acc, rev -> acc + rev }
            val half = 0.5f * sumRev
            var halfIndex = 0
            var sum = 0.0f
            // Finds where the running weighted rev first exceeds half the total. Example: revs [1,
            // 1, 3, 1] give running sums 0.016, 0.032 and 0.080 against a half of 0.048, so
            // halfIndex = 2.
            data.forEachIndexed { index, it ->
                sum += it[2] * 0.016f
                if (sum > half) {
                    // return@forEachIndexed only moves on to the next row, so this check is what
                    // stops later rows from moving halfIndex. Since 0 also passes it, a crossing
                    // at row 0 is replaced by row 1.
                    if (halfIndex < 1) {
                        halfIndex = index
                        return@forEachIndexed
                    }
                }

            }

            // Both walks start from the later of the peak-rev row and the half-way row; in the
            // example above both are 2.
            val startForward = max(halfIndex, maxIndex)

            // walk back from the turning point to the first row
            var turns = 0.0
            var position = 0.0
            // On the first step previous equals startForward, so that row's dt is 0 and it adds no
            // turns or displacement.
            var previous = startForward
            for (i in startForward downTo 0) {
                val subArray = data[i]
                val power = subArray[3].toDouble()
                val rev = subArray[2].toDouble()
                // dt is the absolute time gap to the row handled just before, which in this
                // backward walk is the next row in the array.
                val dt = abs((data[previous][0] - subArray[0]).toDouble())
                val stepTurns = rev * dt
                turns += stepTurns
                // effective radius from the accumulated revolutions
                val radius = 0.016 + 0.0012 * turns * 2.0
                // Example: rev 5 over dt 0.01 gives 0.05 turns. With turns = 0.05, radius = 0.016
                // + 0.0012 * 0.05 * 2 = 0.01612 and displacement = 0.05 * 0.01612 * π * 0.5 ≈
                // 0.00127, so column 4 becomes about 0.127.
                val displacement = stepTurns * radius * Math.PI * 0.5
                position += displacement
                // Power is divided by rev * 2π * radius * 0.5 and doubled; abs keeps the result
                // non-negative in either walk direction.
                val force = abs(power / (rev * 2 * Math.PI * radius * 0.5) * 2.0)

                // Columns 0 to 3 are copied unchanged, so the forward walk can still read
                // timestamp, rev and power from rows already rewritten here.
                data[i] = floatArrayOf(subArray[0],
                    subArray[1],
                    subArray[2],
                    subArray[3],
                    (displacement / dt).toFloat(),
                    force.toFloat(),
                    position.toFloat()
                )
                previous = i
            }

            // walk forward from the turning point to the last row
            var forwardPosition = 0.0
            var forwardTurns = 0.0
            // The forward walk restarts turns and position at zero. Its first dt is measured from
            // the row before startForward, or from the row itself when startForward is 0.
            previous = max(startForward - 1, 0)
            // Both walks visit row startForward, and the forward result overwrites the backward
            // one.
            for (i in startForward until data.size) {
                val subArray = data[i]
                val power = subArray[3].toDouble()
                val rev = subArray[2].toDouble()
                val dt = abs((data[previous][0] - subArray[0]).toDouble())
                val stepTurns = rev * dt
                forwardTurns += stepTurns
                val radius = 0.016 + forwardTurns * 0.0012 * 2.0
                // The sign is flipped here, so position falls below zero going forward while it
                // rises above zero going backward.
                val displacement = -1 * stepTurns * radius * Math.PI * 0.5
                forwardPosition += displacement
                val force = abs(power / (rev * 2 * Math.PI * radius * 0.5) * 2.0)

                data[i] = floatArrayOf(subArray[0],
                    subArray[1],
                    subArray[2],
                    subArray[3],
                    (displacement / dt).toFloat(),
                    force.toFloat(),
                    forwardPosition.toFloat()
                )
                previous = i
            }

            // Columns 1 to 6 are smoothed in place; column 0, the timestamp, is left as it is.
            for (column in 1 until 7) {
                val t = data.map { it[column] }.toFloatArray()
                val s = t.movingAvgCenteredWithExtrapolation(2) //smoothing data array
                repeat(data.size) {
                    data[it][column] = s[it]
                }
            }

            return data
        }

        /**
         * Runs the one-sided average once forward and once over the reversed result, then restores
         * the order, so the lean of the window in one pass is offset by the other. reverse() acts
         * on the new array v, never on the receiver.
         */
        fun FloatArray.movingAvgCenteredWithExtrapolation(period: Int): FloatArray {
            val v = movingAvgWithExtrapolation(this, period)
            v.reverse()
            val vR = movingAvgWithExtrapolation(v, period)
            vR.reverse()
            return vR
        }

        /**
         * Each output averages a window of 2 * period values, after padding each end with period -
         * 1 linearly extrapolated values. It needs at least two elements and returns the input's
         * length. Example with period 2 and [1, 2, 3, 4]: the padded array is [0, 1, 2, 3, 4, 5]
         * and the outputs are [1.5, 2.5, 3.5, 3.5].
         */
        private fun movingAvgWithExtrapolation(array: FloatArray, period: Int): FloatArray {
            var head: FloatArray = floatArrayOf()
            val headStartValue = array[0]
            // headDiff continues the first slope backwards, so 1 followed by 2 gives a padded 0
            // before the 1.
            val headDiff = array[0] - array[1]
            for (i in 1 until period) {
                head += headStartValue + (i * headDiff)
            }
            // Reversing puts the farthest extrapolated value first.
            val extendedHead = head.reversedArray() + array

            var tail: FloatArray = floatArrayOf()
            val tailStartValue = array[array.size - 1]
            // The tail continues the last slope forwards in the same way, so 3 followed by 4 gives
            // a padded 5.
            val tailDiff = array[array.size - 1] - array[array.size - 2]
            for (i in 1 until period) {
                tail += tailStartValue + (i * tailDiff)
            }
            val extendedArray = extendedHead + tail

            var averagedData: FloatArray = floatArrayOf()

            for (i in period until array.size + period) {
                val end = i + period
                // On the final step the window would run past the padding, so the last 2 * period
                // values are reused; this makes the last output always equal the one before it.
                val nextIterator: FloatArray = (if (end > extendedArray.size) {
                    extendedArray.copyOfRange(
                        (extendedArray.size - period * 2),
                        extendedArray.size
                    )
                } else {
                    extendedArray.copyOfRange(i - period, end)
                })
                val avg = nextIterator.average().toFloat()
                averagedData += avg
            }
            return averagedData
        }

        /**
         * Converts 12-column rows to the 4-column jump layout read by unZipDataPoints, taking
         * timestamp, sz, vz and az from columns 0, 7, 4 and 3. Null input gives null, and each row
         * needs at least 8 values.
         */
        fun migrateDataForOldJumps(data: Array<FloatArray>?): Array<FloatArray>? {
            if (data == null) return null
            var newData: Array<FloatArray> = arrayOf()
            data.forEach {
                newData += floatArrayOf(it[0], it[7], it[4], it[3])
            }
            return newData
        }


    }
}
