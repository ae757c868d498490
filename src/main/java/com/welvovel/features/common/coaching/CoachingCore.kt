package com.welvovel.features.common.coaching

import com.welvovel.database.entities.Exercise
import com.welvovel.features.common.data.VmpMetric
import com.welvovel.features.common.data.getLoadingMetric
import com.welvovel.features.common.data.input
import com.welvovel.features.common.data.output
import kotlin.comparisons.compareBy
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import java.lang.Math.rint

class CoachingCore {

    // r2 of the velocity profile must be above this value to derive rm1 from it
    val correlationCoefficientThreshold : Double = 0.65
    // negative
    val coefficientThresholdA1Maximum : Double = -0.002

    private val loadThresholdPercent : Double = 0.6 // use best reps with load more than 60% of max load
    private val loadMvtThresholdPercent : Double = 0.85 // use this percentage of max load to get minimal velocity threshold
    private val distanceThreshold : Double = 0.2 // reps with distance out of threshold will be considered invalid

    // round load to the nearest bar weight step
    fun barWeight(load: Double, rm1: Double?, isMetricUnitSystem: Boolean = true, exercise: Exercise): Double {
        /** get loading metric to get unit */
        val metric : VmpMetric = getLoadingMetric(exercise)

        /** force load to be metric */
        val value : Double  = if (!isMetricUnitSystem) {
            // Imperial input is converted to metric first so the rounding steps apply in metric
            // units; the result is converted back below.
            load.output(metric, isMetricUnitSystem = isMetricUnitSystem).value.toDouble()
        } else {
            load
        }

        // Loads below 1 are always returned as 1.0 without being converted back to imperial.
        if (value < 1) {
            return 1.0
        }

        // The 2.5 step applies only above 20 and when rm1 is unknown or at least 40; otherwise
        // values are rounded to whole units.
        val rounder: Double = if (value > 20 && (rm1 == null || !(rm1 < 40))) { 2.5 } else { 1.0 }
        val valueRounded: Double = rint(value / rounder) * rounder

        return if (!isMetricUnitSystem) valueRounded.input(metric.unit, isMetricUnitSystem) else valueRounded
    }

    // velocity loss for a list of reps
    fun getVelocityDrop(reps: List<CCRep>?, metric: CORepMetric): Double {

        // check if reps are present in set
        if (reps == null) {
            return 0.0
        }

        // sort reps by order and check if list is empty
        val reps : List<CCRep> = reps.sortedBy { it.order }
        if (reps.isEmpty()) {
            return 0.0
        }

        // use velocity from last rep
        val velocityLast = reps.last().velocity
        val velocityMax = reps.maxByOrNull { it.velocity }?.velocity ?: return 0.0

        // velocity drop
        return (velocityMax - velocityLast) / velocityMax
    }

    // error in rpe estimation
    private fun rirConfidenceCrop(rir: Double, percentageBasedRir: Double): Double {
        val ratioError : Double = -0.0043 * percentageBasedRir * percentageBasedRir + 0.4338 * percentageBasedRir + 1.0491
        // Clamps rir into the band percentageBasedRir plus or minus ratioError. Example: a
        // percentage based value of 5 gives ratioError of about 3.11, so rir is kept between about
        // 1.89 and 8.11.
        return max(percentageBasedRir - ratioError, min(percentageBasedRir + ratioError, rir))
    }

    // reps in reserve estimation for a single set
    fun getRepsInReserve(set: CCSet, rm1: Double, ca0: Double, ca1: Double, mvt: Double): Double {

        val resultList : MutableList<Double> = mutableListOf()

        /**
         * load percentage calculation
         * */
        run {
            /** get loadPercentage */
            val loadPercentage: Double = set.load / rm1

            /** estimate repsInReserve */
            val repsInReservePercentage =
                max(
                    0.1,
                    (116.42 * loadPercentage * loadPercentage) - (241.53 * loadPercentage) + 126.22 - set.reps.size
                )

            /** append calculated value */
            resultList.add(repsInReservePercentage)
        }

        /** without reps only the load percentage based value is available */
        if (set.reps.isEmpty()) {
            return max(0.1, resultList.first())
        }

        /**
         * last rep velocity calculation
         * */
        run {
            /** get repsInReservePercentage from this */
            val repsInReservePercentage : Double = run {
                val lastRep: CCRep? = set.reps.maxByOrNull { rep -> rep.order }
                val lastRepVelocity : Double = lastRep?.velocity ?: 0.0
                val loadPercentage : Double = (((lastRepVelocity - ca0) / ca1) / rm1)
                // The last rep velocity is mapped through the profile to a load, then divided by
                // rm1 to get a percentage; 1.0 is subtracted for the rep already done.
                val value  = max(0.1, ((116.42 * loadPercentage * loadPercentage) - (241.53 * loadPercentage) + 126.22) - 1.0)
                return@run rirConfidenceCrop(value, resultList.first())
            }

            /** append calculated value */
            resultList.add(repsInReservePercentage)
        }

        /**
         * velocity drop calculation
         * */
        run {
            /** estimate repsInReservePercentage from this */
            val repsInReservePercentage : Double = run {
                val velocityMax : Double = set.reps.maxByOrNull { rep -> rep.velocity }?.velocity ?: 0.0
                val lastVelocity : Double = set.reps.maxByOrNull { rep -> rep.order }?.velocity ?: 0.0
                // If every rep has zero velocity this is 0 / 0 and gives NaN.
                val velocityDrop : Double = (velocityMax - lastVelocity) / velocityMax
                val value : Double = max(0.1, (14 * velocityDrop * velocityDrop) - (29 * velocityDrop) + 15 - 1)
                return@run rirConfidenceCrop(value, resultList.first())
            }

            /** append calculated value */
            resultList.add(repsInReservePercentage)
        }

        /**
         * choose minimum value
         */
        return max(0.1, resultList.minOrNull() ?: 0.0)
    }

    // rest period calculation
    fun getRestPeriod(lastPercentage: Double, lastRIR: Double = 2.0, nextPercentage: Double, scaler: Double): Double {
        val inputPct1 = lastPercentage
        val inputPct2 = nextPercentage

        // Clamps a value to the range 0..1.
        val relu : (Double) -> Double = { value -> min(1.0, max(0.0, value)) }

        val formula : (Double) -> (Double) = { v -> ((219.23 * (v * v)) - (133.08 * v) + 60.012) }
        val lastFormulaValue1 : Double = ((597.6 * (inputPct1 * inputPct1)) - (354.0 * inputPct1) + 111.53).minus(formula(inputPct1))
        val lastFormulaValue2 : Double = ((597.6 * (inputPct2 * inputPct2)) - (354.0 * inputPct2) + 111.53).minus(formula(inputPct2))

        val intensityIndex : (Double) -> Double = {
            val scalar : Double = 0.5
            val formulaGet : Double = (-0.0333 * (it * it)) - (0.0333 * it) + 1.0
            (scaler + relu(formulaGet)) * scalar
        }

        val value1 : Double = ((intensityIndex(lastRIR) * lastFormulaValue1) + formula(inputPct1))
        val value2 : Double = ((intensityIndex(lastRIR) * lastFormulaValue2) + formula(inputPct2))

        val finalValue = min((value1 + value2) * 0.5, 300.0)

        // The rest period is always clamped to the range 45..300.
        return max(finalValue, 45.0)
    }

    /**
     * velocity profile entry point for a clusterSet
     */
    fun velocityProfileForSets(sets: List<CCSet>): VelocityProfile {
        // result
        var velocityProfile : VelocityProfile = VelocityProfile()

        /** filtered sets */
        val filteredClusterSets : List<CCSet> = removeInvalidReps(sets, getAverageRepDistance(sets))

        /** find load maximum, needed */
        val loadMaximum : Double = getLoadMaximum(filteredClusterSets)
        velocityProfile.loadMax = loadMaximum

        /** find mvt, needed */
        val mvtPair : Pair<Double?, CCRep?> = getMinimalVelocityThreshold(filteredClusterSets, loadMaximum)
        // With no set above 85% of the max load the mvt is NaN, and the comparison at the band
        // check below is then false.
        velocityProfile.mvt = mvtPair.first ?: Double.NaN

        /** get valid reps */
        val validReps = getBestValidReps(filteredClusterSets)

        /** response object vector */
        var linearRegressionResponseObject = mutableListOf<LinearRegressionObject>()

        /** iterate over hypertrophic reps sorted by load, store load, velocity pairs */
        run {
            val loadThreshold = loadThresholdPercent * velocityProfile.loadMax
            val hypertrophicReps = validReps.filter { it.load > loadThreshold }.sortedBy { it.load }
            for (rep in hypertrophicReps) {
                linearRegressionResponseObject.add(LinearRegressionObject(rep.load, rep.velocity))
            }
        }

        /** get best rep */
        val bestRepToFailure1RM = getBestRepToFailure1RM(filteredClusterSets)

        /** check if bestRepToFailure1RM.mvt is below the mvt band */
        if (velocityProfile.mvt * 1.2 > bestRepToFailure1RM.second) {
            linearRegressionResponseObject.add(LinearRegressionObject(bestRepToFailure1RM.first, (bestRepToFailure1RM.second)))
        } else {
            linearRegressionResponseObject.add(LinearRegressionObject(bestRepToFailure1RM.first, velocityProfile.mvt))
        }

        val repToFailure1RMValue = bestRepToFailure1RM.first
        val repToFailure1RMMvt = bestRepToFailure1RM.second

        val linearRegressionModel : LinearRegression = LinearRegression()

        /** filter hull from response object */
        val calculatedHullSet = linearRegressionModel.hullCurve(linearRegressionResponseObject.toList())
        val velocityProfileResponse = linearRegressionModel.velocityProfileRegression(calculatedHullSet.toMutableList())

        /** copy regression result into velocityProfile */
        velocityProfile.cA0 = velocityProfileResponse.cA0
        velocityProfile.cA1 = velocityProfileResponse.cA1
        velocityProfile.r2 = velocityProfileResponse.r2

        /** rm1 calculation, falls back to rep to failure 1rm unless it is NaN */
        if (velocityProfile.r2 > correlationCoefficientThreshold) {
            // Solves velocity = CA0 + CA1 * load for the load at which velocity reaches the mvt.
            velocityProfile.rm1 = (velocityProfile.mvt - velocityProfile.cA0) / velocityProfile.cA1
        } else if (repToFailure1RMValue == bestRepToFailure1RM.first) {
            velocityProfile.rm1 = repToFailure1RMValue
        }

        // return result
        return velocityProfile
    }

    // rm1 calculation for a coachable session
    fun rm1ForCoachableSession(sets: List<CCSet>, profile: VelocityProfile): Double {
        // reject percentage value
        val rejectRatio : Double = 0.36

        // remove invalid reps
        val clusterSets : List<CCSet> = removeInvalidReps(sets, getAverageRepDistance(sets))

        // step 1 - create hypertrophic based clusterSets
        val velocityProfileRm1 : Double = profile.rm1
        // Sets are filtered against 60% of the profile's rm1 here, whereas velocityProfileForSets
        // uses 60% of the session's max load.
        val clusterSetsHypertrophic : List<CCSet> = clusterSets.filter({ s -> (s.load) > loadThresholdPercent * velocityProfileRm1 })

        // step 2 - find the fastest rep of each clusterSetsHypertrophic

        // stores rm values
        val rmValueList : MutableList<Double> = mutableListOf()

        // iterate over array, get the fastest rep
        clusterSetsHypertrophic.forEach { s ->
            // max value
            val fastestCcRep: Double? = s.reps.maxOfOrNull { it.velocity }

            if (fastestCcRep != null) {
                // get velocity input from cc
                val velocityProfileVelocity : Double = (profile.cA1 * s.load) + profile.cA0

                // get repRatio
                val repRatio : Double = fastestCcRep / velocityProfileVelocity

                // velocity based 1rm, rejected if the rep is too far off the profile
                val rmValue : Double =
                    if (abs(repRatio - 1) < rejectRatio) {
                        getSets1RMFromNorm(s.load, fastestCcRep, profile.cA0, profile.cA1, profile.mvt)
                    }
                    else {
                        0.0
                    }

                // reps to failure based 1rm
                var ccRepToFailure1RM : Double = getRepToFailure1RM(s.load, s.reps.size, s.rir)

                // A reps to failure estimate more than 36% below the profile rm1 is discarded,
                // while any higher estimate is kept.
                if (ccRepToFailure1RM
                        / profile.rm1
                    - 1.0 < -rejectRatio
                ) {
                    ccRepToFailure1RM = 0.0
                }

                // compare rm1 values, choose bigger one.
                val ccRepRm1 = (max(ccRepToFailure1RM, rmValue))

                // append ccRep rm1
                if (ccRepRm1 > 0.0) {
                    rmValueList.add(ccRepRm1)
                }
            }
        }

        // average of the two highest values
        val rmValueListDescending = rmValueList.sortedDescending().take(2)

        // Averages the top two estimates, or returns the single one; with none at all the profile
        // rm1 is kept unchanged.
        return if (rmValueListDescending.isNotEmpty()) rmValueListDescending.average() else profile.rm1
    }

    /**
     * trend of values over their index, weighted by over, relative to rm1
     */
    fun trend(values: List<Double>, over: List<Double>, rm1: Double): Double {
        /** Input logic */
        val linearRegressionTrendRegressionObject : MutableList<LinearRegressionObject> = mutableListOf()
        val linearRegressionTrendWeightedObject : MutableList<Double> = mutableListOf()

        for ((index, item) in values.withIndex()) {
            val value : Double = item
            // over must have at least as many entries as values, or this throws an index error.
            val weight : Double = over[index]
            linearRegressionTrendRegressionObject.add(LinearRegressionObject(index.toDouble(), value))
            linearRegressionTrendWeightedObject.add(weight)
        }

        /** Estimate weight */
        val linearRegressionModel : LinearRegression = LinearRegression()

        val response = linearRegressionModel.regression(linearRegressionTrendRegressionObject,
            linearRegressionModel.weightEstimation(
                linearRegressionTrendWeightedObject,
                (linearRegressionTrendWeightedObject.maxOrNull() ?: 1.0),
                LinearRegressionWeight.Trend
            )
        )

        // trend
        val trend : Double = response.cA1

        // trend relative to 1rm
        return trend / rm1
    }

    // utilities
    // get average rep distance accounting for all reps
    internal fun <T> getAverageRepDistance(objects: T): Double {
        // convert to repList
        val clusterSets = castRepsFrom(objects)

        // if less than 10 reps, average distance of valid reps
        return if (clusterSets.size < 10) {
            var repsCount = 0.0
            var totalDistance = 0.0

            for (s in clusterSets) {
                if (s.valid) {
                    repsCount += 1
                    totalDistance += s.distance
                }
            }

            // With no valid reps this is 0 / 0 and gives NaN, which makes every distance ratio NaN
            // in the filters that use it.
            totalDistance / repsCount
        }

        // otherwise use median distance
        else {
            // note, index starts at 0
            clusterSets.sortedBy({ it.distance })[(clusterSets.size / 2)].distance
        }
    }

    // get load maximum
    internal fun getLoadMaximum(clusterSets: List<CCSet>): Double {
        return clusterSets.maxByOrNull { it.load }?.load ?: 0.0
    }

    // get minimal velocity threshold
    internal fun getMinimalVelocityThreshold(clusterSets: List<CCSet>, loadMaximum: Double): Pair<Double?, CCRep?> {
        val clusterSetsMvtElligible : List<CCRep?> = clusterSets
            .filter({ it.load / loadMaximum > loadMvtThresholdPercent })
            .map({ it.reps.maxByOrNull { it.order } })

        // A set with no reps maps to null and is ranked as velocity 0.0, so it can be chosen and
        // give a null mvt.
        val bestRep : CCRep? = clusterSetsMvtElligible.minByOrNull { it?.velocity ?: 0.0 }
        val velocity : Double? = bestRep?.velocity

        // return mvt velocity, mvtRep
        return Pair(velocity, bestRep)
    }

    // declare reps from set or reps (any object types)
    private fun <T> castRepsFrom(entities: T): List<CCRep> {

        // ensure its a list
        if (entities !is List<*>) {
            // Only lists are accepted; any other type throws.
            throw IllegalArgumentException("Fatal error")
        }

        // check if empty list
        if (entities.isEmpty()) {
            return listOf()
        }

        /** Capture list and determine if reps or set implementation */
        val clusterSet : List<CCRep> = entities.run {
            val x = this.first()

            if (x is CCRep) {
                return@run (entities as List<CCRep>)
            }
            else if (x is CCSet) {
                // Set lists are flattened into their reps, in set order.
                return@run (entities as List<CCSet>).map({ it.reps }).flatten()
            }

            /** throw */
            else {
                // The kind of list is decided by its first element alone, so mixed lists are not
                // checked further.
                throw IllegalArgumentException("Fatal error")
            }
        }

        // return if reps is not empty
        if (clusterSet.isNotEmpty()) {
            return clusterSet
        }

        else {
            return listOf()
        }
    }

    // determine best reps from sets; use the fastest rep of each load
    private fun <T> getBestValidReps(entities: T): List<CCRep> {
        var dict = mutableMapOf<Double, MutableList<CCRep>>()

        // convert to repList and group by load
        for (rep in castRepsFrom(entities)) {
            if (dict.containsKey(rep.load)) {
                dict[rep.load]?.add(rep)
            } else {
                dict[rep.load] = mutableListOf(rep)
            }
        }

        var result = mutableListOf<CCRep?>()

        // if empty, return
        if (dict.isNotEmpty()) {
            for (containedList in dict.values) {
                // Takes the fastest rep of each load that is not already in the result; each load
                // group yields at most one rep.
                val value = containedList.sortedBy { it.velocity }.findLast { !result.contains(it) }
                result.add(value)
            }
        }

        // result
        return result.mapNotNull {
            if (it != null) {
                it
            } else null
        }
    }

    // remove reps with distance out of threshold or marked invalid, then drop empty sets
    private fun removeInvalidReps(sets: List<CCSet>, averageDistance: Double): List<CCSet> {
        for (set in sets) {
            // A rep is kept only if it is marked valid and its distance is within 20% of the
            // average; a rep exactly at the 20% edge is kept here. This reassigns reps on the
            // caller's sets, so the input list is changed in place.
            set.reps = set.reps.filter { !(abs((it.distance / averageDistance) - 1) > distanceThreshold) && it.valid }
        }
        return sets.filter { it.reps.isNotEmpty() }
    }

    // remove reps with distance out of threshold or marked invalid
    fun removeInvalidRepsOnRepBasis(reps: List<CCRep>, averageDistance: Double): List<CCRep> {
        // Unlike removeInvalidReps, a rep exactly at the 20% edge is dropped here because the
        // comparison is strict.
        return reps.filter { (abs((it.distance / averageDistance) - 1) < distanceThreshold) && it.valid }
    }

    data class RepToFailure1RM(var rm1: Double, var mvt: Double)

    // 1rm estimate from load, reps done and reps in reserve
    internal fun getRepToFailure1RM(load: Double, reps: Int, rir: Int = 0): Double {
        /**
         * rir of -2 counts as 10 reps in reserve; otherwise rir is clamped to 0..10, and reps plus
         * rir is capped at 20, so the multiplier runs from 1.0 to 1.6. Example: 100 load, 5 reps,
         * rir 2 gives 100 * (7 * 0.03 + 1) = 121.
         */
        return load * ((min(reps + min(max(if (rir == -2) 10 else rir, 0), 10), 20) * 0.03) + 1)
    }

    // determine best rep from sets
    private fun getBestRepToFailure1RM(sets: List<CCSet>): Pair<Double, Double> {

        // repToFailure1RMList will hold values here
        val repToFailure1RMList: MutableList<RepToFailure1RM> = mutableListOf<RepToFailure1RM>()

        for (x in sets) {
            if (x.reps.isNotEmpty()) {
                val lastVelocity = x.reps.maxByOrNull { it.order }?.velocity ?: 0.0

                val repToFailure1RM = RepToFailure1RM(rm1 = getRepToFailure1RM(x.load, x.reps.size, x.rir), mvt = lastVelocity)
                repToFailure1RMList.add(repToFailure1RM)
            }
        }

        // highest rm1 first, then highest mvt
        val bestCcRep : RepToFailure1RM? = repToFailure1RMList
            .sortedWith(
                compareBy({ -it.rm1 }, { -it.mvt }))
            .firstOrNull()

        // return this info
        return Pair(bestCcRep?.rm1 ?: 0.0, bestCcRep?.mvt ?: 0.0)
    }

    // 1rm of a set relative to the velocity profile norm
    private fun getSets1RMFromNorm(load: Double, velocity: Double, ca0: Double, ca1: Double, mvt: Double): Double {
        // Shifts the rep's velocity by its offset from the profile line at this load, then solves
        // the line for the load reached at mvt. A rep faster than the profile raises the estimate,
        // a slower one lowers it.
        return (mvt - (ca0 + (velocity - (ca0 + (ca1 * load))))) / (ca1)
    }
}
