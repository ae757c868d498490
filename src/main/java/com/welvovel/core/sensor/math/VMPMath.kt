/*
 * Resamples, rotates and reshapes sensor readings held as Datapoint lists. interpolate maps each
 * reading's timestamp onto an index axis of upSampling + 1 steps. It then runs vectorInterpolation
 * once per sensor channel and writes the values into fresh placeholder Datapoints. rotateRepData
 * applies one fixed quaternion to the acceleration, the s-vector and the orientation of every
 * reading through Vector.rotateBy. transponate, mean and lerp are standalone helpers with no
 * shared state.
 */
package com.welvovel.core.sensor.math

import com.welvovel.core.sensor.model.math.Quaternion
import com.welvovel.core.sensor.model.sensorDto.Datapoint

class VMPMath() {
    // Transponieren einer Matrix
    fun transponate(data: List<List<Float>>): List<List<Float>> {
        val rows = data.size
        // data.first() throws on an empty list, and each inner list needs at least as many entries
        // as the first one, or data[j][i] goes out of range. Example: [[1,2,3],[4,5,6]] becomes
        // [[1,4],[2,5],[3,6]].
        val columns = data.first().size

        val result: MutableList<List<Float>> = mutableListOf()
        for (i in 0 until columns) {
            var row: MutableList<Float> = emptyList<Float>().toMutableList()
            for (j in 0 until rows) {
                row.add(data[j][i])
            }
            result.add(row)
        }

        return result
    }


    companion object {
        fun mean(a: Float?, b: Float?): Float? {
            // Wenn beide Werte vorhanden sind, Durchschnitt berechnen.
            if(a != null && b != null) return (a + b) * 0.5f
            // Wenn nur a vorhanden ist, a zurückgeben.
            if(a != null) return a
            // Wenn nur b vorhanden ist, b zurückgeben.
            if(b != null) return b
            // Wenn beide null sind, null zurückgeben.
            return null
        }

        fun interpolate(datapoints: List<Datapoint>, upSampling: Int): List<Datapoint> {
            // Zero or one readings come back as the same list, untouched. A negative upSampling
            // makes the MutableList size below invalid.
            if (datapoints.size <= 1) return datapoints

            // Die Liste der interpolierten Punkte, wird am Ende zurückgegeben.
            val result: List<Datapoint> = MutableList(upSampling + 1) {
                // The lambda runs once per index, so every placeholder gets its own Quaternion;
                // the loop further down sets quaternion fields in place and relies on that.
                Datapoint(
                    sensorAddress = datapoints.first().sensorAddress,
                    timestamp = 0f,
                    ax = 0f,
                    ay = 0f,
                    az = 0f,
                    sx = 0f,
                    sy = 0f,
                    sz = 0f,
                    vz = 0f,
                    quaternion = Quaternion(0f, 0f, 0f, 0f)
                )
            }

            // Divides each timestamp by the last one and scales it onto 0..upSampling. Example:
            // timestamps [0, 5, 10] with upSampling 4 give [0, 2, 4].
            val mappedTime = datapoints.last().timestamp.let { duration ->
                datapoints
                    .map { (it.timestamp / duration) * upSampling }
            }

            // Timestamps are interpolated like any other channel; continuing the example, output
            // indices 0..4 yield [0, 2.5, 5, 7.5, 10].
            vectorInterpolation(
                a = datapoints.map { it.timestamp },
                b = mappedTime,
                targetSize = upSampling + 1
            )
                .forEachIndexed { index, f: Float -> result[index].timestamp = f }

            // Interpoliere alle sensorwerte in jeweils einzelnen Vektoren
            val x1 = vectorInterpolation(datapoints.map { it.ax }, mappedTime, upSampling + 1)
            val y1 = vectorInterpolation(datapoints.map { it.ay }, mappedTime, upSampling + 1)
            val z1 = vectorInterpolation(datapoints.map { it.az }, mappedTime, upSampling + 1)

            val sx1 = vectorInterpolation(datapoints.map { it.sx }, mappedTime, upSampling + 1)
            val sy1 = vectorInterpolation(datapoints.map { it.sy }, mappedTime, upSampling + 1)
            val sz1 = vectorInterpolation(datapoints.map { it.sz }, mappedTime, upSampling + 1)

            val vz1 = vectorInterpolation(datapoints.map { it.vz }, mappedTime, upSampling + 1)

            val qx1 = vectorInterpolation(datapoints.map { it.quaternion.x }, mappedTime, upSampling + 1)
            val qy1 = vectorInterpolation(datapoints.map { it.quaternion.y }, mappedTime, upSampling + 1)
            val qz1 = vectorInterpolation(datapoints.map { it.quaternion.z }, mappedTime, upSampling + 1)
            val w1 = vectorInterpolation(datapoints.map { it.quaternion.w }, mappedTime, upSampling + 1)

            val e = vectorInterpolation(datapoints.map { it.e }, mappedTime, upSampling + 1)

            val rev = vectorInterpolation(datapoints.map { it.rev }, mappedTime, upSampling + 1)

            val p = vectorInterpolation(datapoints.map { it.p }, mappedTime, upSampling + 1)
            val f = vectorInterpolation(datapoints.map { it.f }, mappedTime, upSampling + 1)

            // Erzeugen der Interpolierten Datenpunkte
            for (i in result.indices) {
                result[i].ax = x1[i]
                result[i].ay = y1[i]
                result[i].az = z1[i]

                result[i].sx = sx1[i]
                result[i].sy = sy1[i]
                result[i].sz = sz1[i]

                result[i].vz = vz1[i]

                result[i].quaternion.x = qx1[i]
                result[i].quaternion.y = qy1[i]
                result[i].quaternion.z = qz1[i]
                result[i].quaternion.w = w1[i]

                result[i].e = e[i]

                result[i].rev = rev[i]

                result[i].p = p[i]
                result[i].f = f[i]
            }

            return result
        }


        // a: die y-Werte, b: die zugehörigen x-Werte auf der Zielachse.
        fun vectorInterpolation(a: List<Float>, b: List<Float>, targetSize: Int): List<Float> {
            // Liste der interpolierten Werte.
            val t = MutableList(targetSize) { 0f }
            // Each output index is used directly as the x position on b's axis; b must be
            // non-empty and a at least as long as b. After both guards, the chosen k has b[k] < x
            // and every later b is at least x, so b[k+1] >= x > b[k] and the divisor is positive.
            // With b = [0, 2, 4] and x = 1, k is 0 and the result is a[0] + (a[1] - a[0]) * 0.5.
            for (outputIndex in 0 until targetSize) {
                val x = outputIndex.toFloat()
                // Wenn der x-Wert nicht groesser als der erste x-Wert ist, nehme den ersten y-Wert.
                if (x <= b[0]) {
                    // Positions at or before the first mapped point repeat the first value;
                    // nothing is extrapolated on either side.
                    t[outputIndex] = a[0]
                    continue
                }
                // Wenn der x-Wert groesser als der letzte x-Wert ist, nehme den letzten y-Wert.
                if (x > b.last()) {
                    t[outputIndex] = a.last()
                    continue
                }

                // Der Index des letzten x-Wertes, welcher kleiner als der gegebene x-Wert ist.
                val leastUpperIndex = b.indexOfLast { it < x }
                // Der darauffolgende x-Wert.
                val leastUpperIndexP1 = leastUpperIndex + 1
                // Lineare Interpolation.

                t[outputIndex] = a[leastUpperIndex] + (a[leastUpperIndexP1] - a[leastUpperIndex]) * (x - b[leastUpperIndex]) /
                        (b[leastUpperIndexP1] - b[leastUpperIndex])
            }
            return t
        }

        /**
         * Rotiert die Sensorwerte der übergebenen Datenpunkte und gibt eine neue Liste von Datenpunkten zurück.
         */
        fun rotateRepData(data: List<Datapoint>): List<Datapoint> {
            val result = mutableListOf<Datapoint>()
            // Rotation um 180° um die z-Achse.
            val A_q = Quaternion(0f, 0f, 1f, 0f)
            for (reading in data) {
                // Only the reading's orientation is normalized before composition; the two vectors
                // are rotated as they are.
                val R_q = reading.quaternion.normalize()
                val g = Vector(reading.sx, reading.sy, reading.sz)
                val a = Vector(reading.ax, reading.ay, reading.az)

                // Both vectors are turned by the fixed A_q alone, not by the reading's own
                // orientation.
                val g2 = g.rotateBy(A_q)
                val a2 = a.rotateBy(A_q)

                // A_q is the left factor of the product, so R_q comes first and A_q second in the
                // combined orientation.
                val Wp = A_q * R_q
                // copy keeps every other field, such as the timestamp, from the original reading.
                result.add(reading.copy(
                    sx = g2.x,
                    sy = g2.y,
                    sz = g2.z,
                    ax = a2.x,
                    ay = a2.y,
                    az = a2.z,
                    quaternion = Wp,
                ))
            }
            return result
        }

        fun lerp(start: Float, end: Float, t: Float): Float {
            // t = 0 gives start, t = 1 gives end, and values outside 0..1 extrapolate, e.g.
            // lerp(2, 4, 1.5) = -1 + 6 = 5.
            return (1 - t) * start + t * end
        }
    }
}
