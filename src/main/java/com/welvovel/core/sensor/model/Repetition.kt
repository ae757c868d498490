/*
 * Carries one repetition's optional metrics, its start and end timestamps and its datapoints, and
 * moves them across Android Parcels in a hand-written format. writeToParcel emits the fields in a
 * fixed order, and Creator.createFromParcel reads them back in exactly that order, so the two must
 * always be changed together. Each nullable Float is written as a presence int followed by the
 * float only when the value is present. The datapoint list is written as a count followed by that
 * many Datapoint records.
 */
package com.welvovel.core.sensor.model

import android.os.Parcel
import android.os.Parcelable
import com.welvovel.core.sensor.model.sensorDto.Datapoint
import kotlinx.parcelize.parcelableCreator

// A single repetition together with its measured metrics.
data class Repetition(
    val velocity: Float? = null,
    val distance: Float? = null,
    val p: Float? = null,
    val force: Float? = null,
    val forcePeak: Float? = null,
    val duration: Float? = null,
    val velocityMax: Float? = null,
    val velocityMov: Float? = null,
    val vMeanProp: Float? = null,
    val mrfd: Float? = null,
    val powerPeak: Float? = null, //Peak concentric power in this repetition.
    val eccPowerPeak: Float? = null,
    var eccDistance: Float? = null,
    var eccDuration: Float? = null,
    var eccVelocity: Float? = null,
    var eccVelocityPeak: Float? = null,
    var eccRest: Float? = null,
    val repStartTimestampMillis: Long,
    val repEndTimestampMillis: Long,
    var datapoints: List<Datapoint>,
    val concentricEndTime: Float? = null,
    val contactTime: Float? = null,
    val rsi: Float? = null,
) : Parcelable {
    // Custom Parcelable implementation
    companion object {
        /**
         * JvmField exposes CREATOR as a static field on Repetition, which is where Android's
         * Parcel reading looks for the creator; without it Kotlin would keep it inside the
         * Companion behind a getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Repetition> = Creator()
    }

    /**
     * Rebuilds a Repetition by reading in the same order as writeToParcel. A presence int of 0
     * gives null and skips the float read, and any other value reads the float. For example,
     * velocity 2.5 and distance null are stored as 1, 2.5f, 0, so velocity becomes 2.5 and the
     * next read belongs to p.
     */
    class Creator : Parcelable.Creator<Repetition> {
        override fun createFromParcel(parcel: Parcel) = Repetition(
            velocity = if (parcel.readInt() == 0) null else parcel.readFloat(),
            distance = if (parcel.readInt() == 0) null else parcel.readFloat(),
            p = if (parcel.readInt() == 0) null else parcel.readFloat(),
            force = if (parcel.readInt() == 0) null else parcel.readFloat(),
            forcePeak = if (parcel.readInt() == 0) null else parcel.readFloat(),
            duration = if (parcel.readInt() == 0) null else parcel.readFloat(),
            velocityMax = if (parcel.readInt() == 0) null else parcel.readFloat(),
            velocityMov = if (parcel.readInt() == 0) null else parcel.readFloat(),
            vMeanProp = if (parcel.readInt() == 0) null else parcel.readFloat(),
            mrfd = if (parcel.readInt() == 0) null else parcel.readFloat(),
            powerPeak = if (parcel.readInt() == 0) null else parcel.readFloat(),
            eccPowerPeak = if (parcel.readInt() == 0) null else parcel.readFloat(),
            eccDistance = if (parcel.readInt() == 0) null else parcel.readFloat(),
            eccDuration = if (parcel.readInt() == 0) null else parcel.readFloat(),
            eccVelocity = if (parcel.readInt() == 0) null else parcel.readFloat(),
            eccVelocityPeak = if (parcel.readInt() == 0) null else parcel.readFloat(),
            eccRest = if (parcel.readInt() == 0) null else parcel.readFloat(),
            repStartTimestampMillis = parcel.readLong(),
            repEndTimestampMillis = parcel.readLong(),
            datapoints = List(parcel.readInt()) { parcelableCreator<Datapoint>().createFromParcel(parcel) },
            concentricEndTime = if (parcel.readInt() == 0) null else parcel.readFloat(),
            contactTime = if (parcel.readInt() == 0) null else parcel.readFloat(),
            rsi = if (parcel.readInt() == 0) null else parcel.readFloat(),
        )

        /**
         * Returns an array of nulls of the requested size, as the Creator contract requires.
         */
        override fun newArray(size: Int): Array<Repetition?> = arrayOfNulls(size)
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int = 0

    /**
     * The order of writes here is the wire format that Creator reads. Adding, removing or
     * reordering a write without the matching read shifts every later read onto the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Handle nullable Floats
        velocity.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        // A null value writes only the int 0, while a present value writes 1 and then the float.
        distance.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        p.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        force.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        forcePeak.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        duration.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        velocityMax.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        velocityMov.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        vMeanProp.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        mrfd.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        powerPeak.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        eccPowerPeak.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        eccDistance.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        eccDuration.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        eccVelocity.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        eccVelocityPeak.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        eccRest.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }

        // The timestamps are non-null Longs, so they are written with no presence marker.
        parcel.writeLong(repStartTimestampMillis)
        parcel.writeLong(repEndTimestampMillis)

        // The size goes first so that the reader's List(parcel.readInt()) knows how many records
        // follow. An empty list writes only 0.
        parcel.writeInt(datapoints.size)
        // Each Datapoint writes itself with the same flags. The reader uses the parcelize creator
        // for Datapoint, so Datapoint's writer and that creator must agree on format.
        datapoints.forEach { it.writeToParcel(parcel, flags) }

        // Handle the remaining nullable Floats
        concentricEndTime.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        // These fields come after the datapoints, which mirrors their position in
        // createFromParcel.
        contactTime.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
        rsi.let { parcel.writeInt(if (it != null) 1 else 0); if (it != null) parcel.writeFloat(it) }
    }
}
