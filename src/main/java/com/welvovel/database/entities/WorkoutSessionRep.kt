/*
 * Stores one recorded repetition as an ObjectBox entity and derives its metrics from it. Summary
 * values are plain fields, while the raw sensor trace sits in data as a Base64 string of gzipped
 * little-endian floats. unfold decodes that trace through unzipToFloatArray into Datapoint lists,
 * choosing a column layout from the exercise type and equipment reached through the workoutSet
 * relation chain. The calc methods scan those datapoints, the factor getters scale stored factors
 * by the set's load, and the drop methods compare this rep with the best rep of the same set up to
 * its order.
 */
package com.welvovel.database.entities

import com.welvovel.database.DatabaseEntityCopyable
import com.welvovel.database.entities.ExerciseCategory.ExerciseType
import com.welvovel.database.entities.ExerciseTag.EquipmentType
import com.welvovel.core.sensor.model.math.Quaternion
import com.welvovel.core.sensor.model.sensorDto.Datapoint
import com.welvovel.resources.common.gravitation

import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.relation.ToOne

import java.io.ByteArrayInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.time.Instant
import java.util.Base64
import java.util.zip.GZIPInputStream
import kotlin.math.abs

/**
 * Repetition entity whose constructor properties are the persisted metrics. The nullable factor
 * fields default to 0.0 rather than null, so powerAvg treats a fresh instance as not yet computed.
 */
@Entity
data class WorkoutSessionRep(
    var distance: Double = 0.0,
    var duration: Double = 0.0,
    var velocity: Double = 0.0,
    var velocitymin: Double = 0.0,
    var velocityMov: Double = 0.0,
    var velocityPeak: Double = 0.0,
    var eccDistance: Double = 0.0,
    var eccDuration: Double = 0.0,
    var eccRest: Double = 0.0,
    var eccVelocity: Double = 0.0,
    var eccVelocityPeak: Double = 0.0,
    var power: Double = 0.0,
    var order: Int = 0,
    var isValid: Boolean = true,
    var data: String? = null, // Gzipped base64 strings

    var powerPeakFactor: Double? = 0.0,
    var rfdPeakFactor: Double? = 0.0,
    var contactTime: Double? = 0.0,
    var eccPowerPeakFactor: Double? = 0.0,
    var eccRfdPeakFactor: Double? = 0.0,
    var forceFactor: Double? = 0.0,
    var forcePeakFactor: Double? = 0.0,
    var powerAvgFactor: Double? = 0.0,
    var rsi: Double? = 0.0,
    var velocityMeanProp: Double? = 0.0,
    var clientVideoPath: String? = null,
    var created: Instant? = Instant.now(),

    ): DataSyncEntity(), DatabaseEntityCopyable<WorkoutSessionRep> {
    /**
     * Public JVM field for the store handle ObjectBox uses with this entity's relations; it is a
     * class-body property, so copy() in objectCopy does not carry it over.
     */
    @JvmField
    @Transient
    var __boxStore: BoxStore? = null

    /**
     * The data-class copy() only copies constructor properties, so the relation targets and the
     * fields inherited from DataSyncEntity are set by hand. The copy gets its own ToOne objects
     * from init, and only their targets are shared.
     */
    override fun objectCopy(): WorkoutSessionRep {
        val copy = this.copy()
        copy.workoutSet.target = this.workoutSet.target
        copy.createdAt = this.createdAt
        copy.deleted = this.deleted
        copy.updatedAt = this.updatedAt
        copy.account.target = this.account.target
        copy.id = this.id
        copy.serverId = this.serverId
        copy.uncommitted = this.uncommitted
        return copy
    }

    /**
     * Only init assigns this, through the private setter; objectCopy changes the target, never the
     * ToOne itself.
     */
    lateinit var account: ToOne<Account>
        private set
    lateinit var workoutSet: ToOne<WorkoutSessionSet>
        private set

    /**
     * This must run before any relation access, including the target assignments that objectCopy
     * makes on a fresh copy.
     */
    init {
        // Without the ObjectBox byte-code transformer the relations are created here.
        account = ToOne(this, WorkoutSessionRep_.account)
        workoutSet = ToOne(this, WorkoutSessionRep_.workoutSet)
    }

    /**
     * Hand-written equality over every constructor property plus super.equals; the account and
     * workoutSet relations and __boxStore are left out, so two reps in different sets can be
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkoutSessionRep) return false
        if (!super.equals(other)) return false

        if (distance != other.distance) return false
        if (duration != other.duration) return false
        if (velocity != other.velocity) return false
        if (velocitymin != other.velocitymin) return false
        if (velocityMov != other.velocityMov) return false
        if (velocityPeak != other.velocityPeak) return false
        if (eccDistance != other.eccDistance) return false
        if (eccDuration != other.eccDuration) return false
        if (eccRest != other.eccRest) return false
        if (eccVelocity != other.eccVelocity) return false
        if (eccVelocityPeak != other.eccVelocityPeak) return false
        if (power != other.power) return false
        if (order != other.order) return false
        if (isValid != other.isValid) return false
        if (data != other.data) return false
        if (powerPeakFactor != other.powerPeakFactor) return false
        if (rfdPeakFactor != other.rfdPeakFactor) return false
        if (contactTime != other.contactTime) return false
        if (eccPowerPeakFactor != other.eccPowerPeakFactor) return false
        if (eccRfdPeakFactor != other.eccRfdPeakFactor) return false
        if (forceFactor != other.forceFactor) return false
        if (forcePeakFactor != other.forcePeakFactor) return false
        if (powerAvgFactor != other.powerAvgFactor) return false
        if (rsi != other.rsi) return false
        if (velocityMeanProp != other.velocityMeanProp) return false
        if (clientVideoPath != other.clientVideoPath) return false
        if (created != other.created) return false

        return true
    }

    /**
     * Combines the same properties as equals with the usual 31-multiplier fold, nulls counting as
     * 0, so equal reps hash alike.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + distance.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + velocity.hashCode()
        result = 31 * result + velocitymin.hashCode()
        result = 31 * result + velocityMov.hashCode()
        result = 31 * result + velocityPeak.hashCode()
        result = 31 * result + eccDistance.hashCode()
        result = 31 * result + eccDuration.hashCode()
        result = 31 * result + eccRest.hashCode()
        result = 31 * result + eccVelocity.hashCode()
        result = 31 * result + eccVelocityPeak.hashCode()
        result = 31 * result + power.hashCode()
        result = 31 * result + order
        result = 31 * result + isValid.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (powerPeakFactor?.hashCode() ?: 0)
        result = 31 * result + (rfdPeakFactor?.hashCode() ?: 0)
        result = 31 * result + (contactTime?.hashCode() ?: 0)
        result = 31 * result + (eccPowerPeakFactor?.hashCode() ?: 0)
        result = 31 * result + (eccRfdPeakFactor?.hashCode() ?: 0)
        result = 31 * result + (forceFactor?.hashCode() ?: 0)
        result = 31 * result + (forcePeakFactor?.hashCode() ?: 0)
        result = 31 * result + (powerAvgFactor?.hashCode() ?: 0)
        result = 31 * result + (rsi?.hashCode() ?: 0)
        result = 31 * result + (velocityMeanProp?.hashCode() ?: 0)
        result = 31 * result + (clientVideoPath?.hashCode() ?: 0)
        result = 31 * result + (created?.hashCode() ?: 0)
        return result
    }
    /**
     * A powerAvgFactor of exactly 0.0 counts as not yet computed: it is filled with
     * velocity*(velocity/duration + gravitation) and stored, so later calls reuse it. For example,
     * velocity 0.5 and duration 0.5 give 0.5*(1 + gravitation). A null factor is never computed
     * and yields 0.0.
     */
    fun powerAvg():Double{
        if (this.powerAvgFactor==0.0){
            this.powerAvgFactor = this.velocity*((this.velocity/this.duration) + gravitation)
        }
        return this.powerAvgFactor?.let { it * workoutSet.target.load } ?: 0.0
    }
    /**
     * Like the other getters below, scales a stored per-load factor by the set's load and returns
     * 0.0 when the factor is null.
     */
    fun powerPeak():Double{
        return this.powerPeakFactor?.let { it * workoutSet.target.load } ?: 0.0
    }
    fun force():Double{
        return this.forceFactor?.let { it * workoutSet.target.load } ?: 0.0
    }
    fun forcePeak():Double{
        return this.forcePeakFactor?.let { it * workoutSet.target.load } ?: 0.0
    }
    fun eccPowerPeak():Double{
        return this.eccPowerPeakFactor?.let { it * workoutSet.target.load } ?: 0.0
    }
    fun rfdPeak():Double{
        return this.rfdPeakFactor?.let { it * workoutSet.target.load } ?: 0.0
    }
    fun eccRfdPeak():Double{
        return this.eccRfdPeakFactor?.let { it * workoutSet.target.load } ?: 0.0
    }
    /**
     * Rebuilds the datapoint trace from data on every call, with nothing cached, so callers in a
     * loop pay the decode each time. It returns an empty list when the exercise cannot be resolved
     * or its type is not handled.
     */
    private fun unfold(): List<Datapoint> {
        // Null or empty data skips decoding entirely.
        if (this.data == null || this.data!!.isEmpty()) return mutableListOf()

        // data is Base64 text over a gzip stream; gunzipping is done later in unzipToFloatArray.
        val decodedBytes = Base64.getDecoder().decode(this.data!!.toByteArray(StandardCharsets.UTF_8))
        val set = this.workoutSet.target
        // Any missing link in the set, session, summary and exercise chain makes ex null, and then
        // the list stays empty.
        val ex = set?.workoutSession?.target?.workoutSummary?.target?.exercise?.target?.definition()

        return mutableListOf<Datapoint>().apply {
            ex?.let { exercise ->
                when (exercise.exerciseType) {
                    ExerciseType.Strength, ExerciseType.Weightlifting ->{
                        when (exercise.equipmentType) {
                            EquipmentType.Flywheel -> {
                                // Flywheel rows have four floats; columns 1, 0 and 2 fill
                                // constructor positions four to six and column 3 fills position
                                // nine, the rest being zeros. A null result, from a negative
                                // leading value, adds nothing.
                                val unfoldedData = unzipToFloatArray(decodedBytes, 4)
                                unfoldedData?.forEach { point ->
                                    add(
                                        Datapoint("",
                                            0F,
                                            0F,
                                            point[1],
                                            point[0],
                                            point[2],
                                            0F,
                                            0F,
                                            point[3], Quaternion()
                                        )
                                    )
                                }
                            }
                            else -> {
                                // The 12-float layout; only columns 0 to 7 are read, and columns 8
                                // to 11 are dropped.
                                val unfoldedData = unzipToFloatArray(decodedBytes)
                                unfoldedData?.forEach { point ->
                                    add(
                                        Datapoint("",
                                            point[5],
                                            point[6],
                                            point[7],
                                            point[0],
                                            point[4],
                                            point[1],
                                            point[2],
                                            point[3], Quaternion()
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // Jump exercises try the four-float layout first, as flywheel data does.
                    ExerciseType.Jump, ExerciseType.JumpDrop, ExerciseType.JumpCounter -> {
                        val unfoldedData = unzipToFloatArray(decodedBytes, 4)

                        if (unfoldedData != null) {
                            unfoldedData.forEach { point ->
                                add(
                                    Datapoint("",
                                        0F,
                                        0F,
                                        point[1],
                                        point[0],
                                        point[2],
                                        0F,
                                        0F,
                                        point[3], Quaternion()
                                    )
                                )
                            }
                        } else {
                            // Reached only when the four-float parse returned null, meaning some
                            // row's first value was negative, so the same bytes are reread as
                            // 12-float rows.
                            val unfoldedData = unzipToFloatArray(decodedBytes)
                            unfoldedData?.forEach { point ->
                                add(
                                    Datapoint("",
                                        point[5],
                                        point[6],
                                        point[7],
                                        point[0],
                                        point[4],
                                        point[1],
                                        point[2],
                                        point[3], Quaternion()
                                    )
                                )
                            }
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Gunzips content and splits it into rows of rowLength floats, 4 bytes each. It returns null
     * as soon as any row starts with a negative value, which callers use to choose between
     * layouts.
     */
    private fun unzipToFloatArray(content: ByteArray, rowLength: Int = 12): Array<FloatArray>? {
        val unzippedAndParsedData = GZIPInputStream(ByteArrayInputStream(content)).use { gzipInputStream ->
            val rowByteLength = rowLength*4

            val bytes = gzipInputStream.readBytes()
            // Row count uses integer division, for example 48 bytes at rowLength 4 give 48/16 = 3
            // rows.
            val floatArray = Array(bytes.size/rowByteLength) {FloatArray(rowLength)}

            var currentRowIdx = 0
            var currentIdx = 0

            for (i in (0..bytes.lastIndex step 4)) {
                // A new row starts at each multiple of rowByteLength; with rowLength 4 the byte
                // offsets 16 and 32 begin rows 1 and 2.
                if (i > 0 && i % rowByteLength == 0) {
                    currentRowIdx++
                    currentIdx = 0
                }

                val byteArray = bytes.sliceArray(i..i + 3)
                // Each 4-byte slice is read in little-endian order, independent of the platform's
                // native byte order.
                val floatValue = ByteBuffer.wrap(byteArray).order(ByteOrder.LITTLE_ENDIAN).float

                floatArray[currentRowIdx][currentIdx] = floatValue
                currentIdx++
            }

            floatArray
        }
        // A row starting with a negative value means the data doesn't use this layout
        unzippedAndParsedData.forEach {
            if ((it[0] - 0F) < 0 ) {
                return null
            }
        }

        return unzippedAndParsedData
    }

    /**
     * Mutable so getDisplacement can widen the bounds in place.
     */
    data class Range(var min: Double, var max: Double)

    /**
     * Both bounds start at 0.0, so the range always contains zero. sx values of 0.1 and 0.4 give
     * (0.0, 0.4), and empty data gives (0.0, 0.0).
     */
    fun getDisplacement(): Range {
        val displacement = Range(0.0, 0.0)

        unfold().forEach { point ->
            if (displacement.min > point.sx) displacement.min = point.sx.toDouble()
            if (displacement.max < point.sx) displacement.max = point.sx.toDouble()
        }

        return displacement
    }

    /**
     * Returns the largest datapoint power, clamped to at least 0; flywheel, unassigned and empty
     * data give 0.0.
     */
    fun calcPowerPeakFactor(): Double {
        // rawData is built before the exercise check, so flywheel and unassigned exercises still
        // pay for the decode.
        val rawData = unfold()
        val set = this.workoutSet.target
        val ex = set?.workoutSession?.target?.workoutSummary?.target?.exercise?.target?.definition()
        ex?.let { exercise ->
            when (exercise.exerciseType) {
                ExerciseType.Strength, ExerciseType.Weightlifting -> {
                    when (exercise.equipmentType) {
                        EquipmentType.Flywheel -> {

                        }
                        else -> {
                            // Per-point power is (az + 1) * 9.80665 * vz. For example, az 0.5 and
                            // vz 1.0 give 14.71, and a maximum below zero is raised to 0.0.
                            return rawData.maxOfOrNull { datapoint ->
                                ((datapoint.az + 1) * 9.80665F * datapoint.vz).toDouble()
                            }?.coerceAtLeast(0.0) ?: 0.0
                        }
                    }
                }
                // Jumps use the same formula without an equipment split.
                ExerciseType.Jump, ExerciseType.JumpDrop, ExerciseType.JumpCounter -> {
                    return rawData.maxOfOrNull { datapoint ->
                        ((datapoint.az + 1) * 9.80665F * datapoint.vz).toDouble()
                    }?.coerceAtLeast(0.0) ?: 0.0
                }
                else ->{

                }

            }
        }

        // Reached for flywheel equipment, unhandled types, and an unresolved exercise.
        return 0.0
    }

    /**
     * Samples the first 0.25 s of the trace at 20 ms steps and returns the largest gValue * az /
     * timestamp found. maxRfd starts at 0, so a trace with only negative values returns 0.0.
     */
    fun calcRfdPeakFactor(): Double {
        val gValue = 9.80665F
        val rawData = unfold()

        val durations = listOf<Float>()
        val accelerations = listOf<Float>()
        var maxRfd = 0F
        val durationToConsiderS = 0.25F
        val accResolution = 0.02F // 20 ms
        var idx = 1F

        // Only points earlier than 0.25 s are candidates; with none, every lookup gives null and
        // the result stays 0.
        rawData.filter { it.timestamp < durationToConsiderS }.apply {
            while (idx * accResolution < durationToConsiderS) {
                // idx is incremented after use, so sample times run from 0.02 s to 0.24 s.
                val expectedTimeStamp = idx++ * accResolution
                // Nearest point by absolute time difference, so one datapoint can be picked for
                // several target times when the trace is sparse.
                val closestDataPoint = this.minByOrNull { abs(it.timestamp - expectedTimeStamp) }

                closestDataPoint?.let {
                    // For example, az 0.5 at timestamp 0.1 gives 9.80665 * 0.5 / 0.1 ≈ 49.03.
                    val rfd = gValue * it.az /it.timestamp
                    durations.toMutableList().add(it.timestamp)
                    accelerations.toMutableList().add(rfd)

                    if (rfd > maxRfd) {
                        maxRfd = rfd
                    }
                }
            }
        }

        return maxRfd.toDouble()
    }
    /**
     * Percentage drop from the highest mean velocity among reps with order up to this one. Peak
     * 1.0 with this rep at 0.8 gives 20.0. kotlin.math.round sends halves to the even neighbour,
     * so 12.5 becomes 12.0. It returns 0.0 when there is no set or when this rep holds the peak.
     */
    fun avgVelocityDrop():Double{
        val velocityPeak = this.workoutSet.target?.reps
            ?.filter { it.order <= this.order }
            ?.maxOfOrNull { it.velocity }
        return if(velocityPeak != null && velocityPeak != this.velocity){
            val temp = 100*(velocityPeak - this.velocity)/velocityPeak
            kotlin.math.round(temp)
        } else {
            0.0
        }
    }
    /**
     * Same computation as avgVelocityDrop, applied to velocityPeak.
     */
    fun peakVelocityDrop():Double{
        val velocityPeak = this.workoutSet.target?.reps
            ?.filter { it.order <= this.order }
            ?.maxOfOrNull { it.velocityPeak }
        return if(velocityPeak != null && velocityPeak != this.velocityPeak){
            val temp = 100*(velocityPeak - this.velocityPeak)/velocityPeak
            kotlin.math.round(temp)
        } else {
            0.0
        }
    }
    /**
     * Same computation as avgVelocityDrop, applied to velocityMov.
     */
    fun movVelocityDrop():Double{
        val velocityMov = this.workoutSet.target?.reps
            ?.filter { it.order <= this.order }
            ?.maxOfOrNull { it.velocityMov }
        return if(velocityMov != null && velocityMov != this.velocityMov){
            val temp = 100*(velocityMov - this.velocityMov)/velocityMov
            kotlin.math.round(temp)
        } else {
            0.0
        }
    }
    /**
     * Same percentage drop for velocityMeanProp.
     */
    fun meanPropVelocityDrop():Double{
        val velocityMeanProp = this.workoutSet.target?.reps
            ?.filter { it.order <= this.order }
            ?.maxOfOrNull { it.velocityMeanProp ?: return 0.0 }
        val vm = this.velocityMeanProp
        return if(velocityMeanProp!= null && vm != null && velocityMeanProp != vm){
            val temp = 100*(velocityMeanProp - vm)/velocityMeanProp
            kotlin.math.round(temp)
        } else {
            0.0
        }
    }
    /**
     * Calling powerAvg on each rep can store a freshly computed powerAvgFactor on those reps as a
     * side effect.
     */
    fun avgPowerDrop():Double{
        val powerAvg = this.workoutSet.target?.reps
            ?.filter { it.order <= this.order }
            ?.maxOfOrNull { it.powerAvg() }
        if(powerAvg != null){
            val powerAvgCurrent = this.powerAvg()
            if(powerAvg != powerAvgCurrent){
                val temp = 100*(powerAvg - powerAvgCurrent)/powerAvg
                return kotlin.math.round(temp)
            }
        }
        return 0.0
    }
    /**
     * Same percentage drop as avgPowerDrop, using load-scaled peak power.
     */
    fun peakPowerDrop():Double{
        val powerPeak = this.workoutSet.target?.reps
            ?.filter { it.order <= this.order }
            ?.maxOfOrNull { it.powerPeak() }
        if(powerPeak != null){
            val powerPeakCurrent = this.powerPeak()
            if(powerPeak != powerPeakCurrent){
                val temp = 100*(powerPeak - powerPeakCurrent)/powerPeak
                return kotlin.math.round(temp)
            }
        }
        return 0.0
    }
    /**
     * Same percentage drop, using load-scaled force.
     */
    fun forceDrop():Double{
        val force = this.workoutSet.target?.reps
            ?.filter { it.order <= this.order }
            ?.maxOfOrNull { it.force() }
        if(force != null){
            val forceCurrent = this.force()
            if(force != forceCurrent){
                val temp = 100*(force - forceCurrent)/force
                return kotlin.math.round(temp)
            }
        }
        return 0.0
    }
    /**
     * Same percentage drop, using load-scaled peak force.
     */
    fun forcePeakDrop():Double{
        val forcePeak = this.workoutSet.target?.reps
            ?.filter { it.order <= this.order }
            ?.maxOfOrNull { it.forcePeak() }
        if(forcePeak != null){
            val forcePeakCurrent = this.forcePeak()
            if(forcePeak != forcePeakCurrent){
                val temp = 100*(forcePeak - forcePeakCurrent)/forcePeak
                return kotlin.math.round(temp)
            }
        }
        return 0.0
    }
    /**
     * Uses the raw factors rather than the load-scaled values. Both would be multiplied by the
     * same load, so the ratio is unchanged; for example, 1.2 over 1.0 gives 1.2.
     */
    fun eccPowerOverload():Double{
        val eccPeak = this.eccPowerPeakFactor
        val peak = this.powerPeakFactor
        return if(eccPeak != null && peak != null ){
            eccPeak/peak
        } else {
            return 0.0
        }
    }
    /**
     * Returns the timestamp of the first point reaching the highest positive power, using the
     * formula from calcPowerPeakFactor. The result is 0.0 for unassigned or flywheel exercises and
     * when no point has positive power.
     */
    fun calcTimeToPeakPower(): Double {
        val rawData = unfold()
        val exercise = this.workoutSet.target.workoutSession.target.workoutSummary.target.exercise.target.definition()
        var peakPower = 0F
        var timePeakPower = 0F
        when (exercise.exerciseType) {
            ExerciseType.Unassigned -> {
                // Not assigned yet
            }
            else -> {
                when (exercise.equipmentType) {
                    EquipmentType.Flywheel -> {

                    }
                    else -> {
                        rawData.forEach { datapoint ->
                            val P = (datapoint.az + 1) * 9.80665F * datapoint.vz
                            // The strict comparison keeps the earliest point when several share
                            // the peak.
                            if (P > peakPower) {
                                peakPower = P
                                timePeakPower = datapoint.timestamp
                            }
                        }
                    }
                }
            }
        }
        return timePeakPower.toDouble()
    }
    /**
     * Returns the timestamp of the first point with the highest positive vz, with the same
     * exclusions and zero result as calcTimeToPeakPower.
     */
    fun calcTimeToPeakVelocity(): Double {
        val rawData = unfold()
        val exercise = this.workoutSet.target.workoutSession.target.workoutSummary.target.exercise.target.definition()
        var peakVelocity = 0F
        var timeStampPeakVelocity = 0F
        when (exercise.exerciseType) {
            ExerciseType.Unassigned -> {
                // Not assigned yet
            }
            else -> {
                when (exercise.equipmentType) {
                    EquipmentType.Flywheel -> {

                    }
                    else -> {
                        rawData.forEach { datapoint ->
                            val v = datapoint.vz
                            if (v > peakVelocity) {
                                peakVelocity = v
                                timeStampPeakVelocity = datapoint.timestamp
                            }
                        }
                    }
                }
            }
        }
        return timeStampPeakVelocity.toDouble()
    }
}
