/*
 * Plans the sets of a strength exercise inside a workout session from the exercise's block scheme
 * and the session's one-rep-max value. `updateTemplateSets` is the entry point. It clears Template
 * and Advice sets, builds a load ladder (`buildSlots`) and a flat scheme (`buildScheme`), and
 * trims the scheme by the completed working sets. It then passes both to `predictSets`, which
 * wraps `Coach.workoutScheduleSolver`. The results feed an Advice set (`solveAdviceSet`) and a
 * rewritten Active set plus new Template sets (`solveForScheduledSets`), all persisted through
 * `WorkoutSessionSetService`. When no usable max or scheme exists, `createCurrentSetIfNeeded` only
 * makes sure one Active set exists with a heuristic load and rep target.
 */
package com.welvovel.features.common.workoutHandler

import com.welvovel.core.coach.Coach
import com.welvovel.database.entities.Account
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.coaching.Coaching
import com.welvovel.features.common.coaching.CoachingCore
import com.welvovel.features.common.data.NormativeKey
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.domain.services.WorkoutSessionSetService
import java.time.Instant
import java.util.UUID
import javax.inject.Inject
import kotlin.math.floor

/**
 * Holds no state of its own; every call works on the passed session's `sets` list and on the
 * database through the two injected services.
 */
class SetSchemeStrength @Inject constructor(
    private val workoutSessionSetService: WorkoutSessionSetService,
    private val workoutSessionService: WorkoutSessionService
) {

    /**
     * True for RPE and RIR exertion keys, the two keys that `buildScheme` puts on one
     * reps-in-reserve scale.
     */
    fun exertionIsRirBased(wsSet: WSSet): Boolean = (wsSet.exertionKey == NormativeType.RPE.type || wsSet.exertionKey == NormativeType.RIR.type)

    suspend fun updateTemplateSets(
        session: WorkoutSession,
        rm1Entered: Double? = null,
        coach: Coach,
        account: Account,
        isMetricUnitSystem: Boolean
    ) {
        val exercise = session.workoutItem.target.exercise.target
        val slots = buildSlots(session, isMetricUnitSystem = isMetricUnitSystem, exercise)
        val scheme = buildScheme(session)
        var rm1 = session.valueDisplay()
        val sets = session.sets

        // Template and Advice sets are always regenerated, so they are dropped from the list and
        // the database before anything is recomputed.
        val setsToRemove = sets.filter { (it.state == SetState.Template.value || it.state == SetState.Advice.value) }
        setsToRemove.forEach { set ->
            sets.remove(set)
            workoutSessionSetService.deleteSetOnDatabaseCascade(set)
        }

        // NaN must be tested on its own because `NaN < 1.0` is false. Without a usable max or any
        // scheme block, only the Active set is ensured.
        if (rm1 < 1.0 || rm1.isNaN() || scheme.isEmpty()) {
            createCurrentSetIfNeeded(session, rm1Entered, isMetricUnitSystem)
            return
        }

        // A freshly entered max reseeds the Active set's load and rep target before the solver
        // overwrites it further down.
        if (rm1Entered != null) {
            createCurrentSetIfNeeded(session, rm1Entered, isMetricUnitSystem)
        }

        val completedExpectedSets = sets.filter {
            it.state == SetState.Completed.value && it.isWorkingSet
        }

        // Each completed working set consumes one scheme item in order; for example, a 5-item
        // scheme with 2 completed leaves items 2 to 4.
        val reducedScheme = reduceScheme(scheme, completedExpectedSets.size)

        // The scheme is fully done, so no template sets are predicted.
        if (reducedScheme.isEmpty()) {
            createCurrentSetIfNeeded(session, null, isMetricUnitSystem)
            return
        }

        val allSetByOrder = sets.sortedBy { it.order }
        val completedSets = allSetByOrder.lastOrNull { it.state == SetState.Completed.value }
        // The advice prediction restarts from the last completed set's load with one fewer item
        // consumed, so the item that set fulfilled stays first. The solver's second set becomes
        // the advice.
        if (completedSets != null) {
            val allCompletedExpectedSets = sets.filter {
                it.state == SetState.Completed.value && it.isWorkingSet
            }.count()
            val completedReducedScheme = reduceScheme(scheme, maxOf(0, allCompletedExpectedSets - 1))
            solveAdviceSet(completedReducedScheme, slots, sets, completedSets.load, rm1, session, coach, account)
        }

        // Only the first Active set is used as the starting point; null makes
        // `solveForScheduledSets` create all sets from scratch.
        val scheduledSets = sets.firstOrNull { it.state == SetState.Active.value }
        solveForScheduledSets(reducedScheme, slots, scheduledSets, rm1, session, coach, account, isMetricUnitSystem)
    }

    private fun createCurrentSetIfNeeded(
        session: WorkoutSession, rm1Entered: Double? = null, isMetricUnitSystem: Boolean
    ) {
        val exercise = session.workoutItem.target.exercise.target
        val sets = session.sets
        // Max precedence: a positive entered value, then the session value if finite and above 1,
        // then `loadMaximum()`, then 40.0. The `!(rm1 > 0.0)` test also catches NaN.
        var rm1 = session.valueDisplay()
        if (rm1Entered != null && rm1Entered > 0.0) {
            rm1 = rm1Entered
        } else if (rm1.isNaN() || rm1.isInfinite() || rm1 <= 1.0) {
            rm1 = session.loadMaximum()
            if (!(rm1 > 0.0)) {
                rm1 = 40.0
            }
        }

        val actualSet = sets.firstOrNull { it.state == SetState.Active.value }
        if (actualSet != null) {
            // Only the first set is reseeded from a newly entered max, at 40% rounded by
            // `barWeight`; later Active sets keep their load.
            if (actualSet.order == 1 && rm1Entered != null) {
                val adviceLoad = 0.4 * rm1
                val coaching = Coaching(workoutSessionService)
                actualSet.load = coaching.barWeight(
                    adviceLoad, isMetricUnitSystem = isMetricUnitSystem, exercise = exercise
                )
            }

            // Linear rep estimate from relative load: load/max 0.4 gives floor(25.9998) = 25, and
            // 0.5 gives floor(21.6665) = 21.
            actualSet.repCountTarget = floor(-43.333 * (actualSet.load / rm1) + 43.333).toInt()
            actualSet.exertionTarget = -1.0

            // Picks the most recently created completed set; a null `created` counts as now, so it
            // sorts as latest. Its targets replace the heuristic ones.
            val prevExerciseSet = sets.filter {
                it.state == SetState.Completed.value
            }.maxByOrNull { it.created ?: Instant.now() }

            if (prevExerciseSet != null) {
                actualSet.repCountTarget = prevExerciseSet.repCountTarget
                actualSet.exertionTarget = prevExerciseSet.exertionTarget
                actualSet.exertionTargetKey = prevExerciseSet.exertionTargetKey
                actualSet.intensityTarget = prevExerciseSet.intensityTarget
                actualSet.intensityTargetKey = prevExerciseSet.intensityTargetKey
                val mutableList = session.sets.toMutableList()
                val actualSetToReplace = mutableList.first { it.state == SetState.Active.value }
                mutableList.remove(actualSetToReplace)
                mutableList.add(actualSet)
            }
        } else {
            // With no Active set, a new one is appended after all existing sets at half the max,
            // rounded by `barWeight`.
            val set = WorkoutSessionSet().apply {
                order = sets.size + 1
                serverId = UUID.randomUUID()
                created = Instant.now()
                createdAt = Instant.now()
                updatedAt = Instant.now()
                workoutSession.target = session
                state = SetState.Active.value
                val adviceLoad = 0.5 * rm1
                val coaching = Coaching(workoutSessionService)
                load = coaching.barWeight(
                    adviceLoad, isMetricUnitSystem = isMetricUnitSystem, exercise = exercise
                )
                repCountTarget = floor(-43.333 * (load / rm1) + 43.333).toInt()
                exertionTarget = -1.0
            }

            sets.add(set)
        }
    }

    private suspend fun solveAdviceSet(
        schemeItems: List<WSSchemeItem>,
        slots: List<WSSlot>,
        sets: List<WorkoutSessionSet>,
        startingLoad: Double,
        rm1: Double,
        session: WorkoutSession,
        coach: Coach,
        account: Account
    ) {
        // The caller runs this only when a completed set exists, so `reduce` always has at least
        // one element; the sum counts the completed working sets.
        val completedSets = sets.filter {
            it.state == SetState.Completed.value
        }.map { if (it.isWorkingSet) 1 else 0 }.reduce { acc, i -> acc + i }

        val futureSets = predictSets(
            schemeItems = schemeItems,
            slots = slots,
            load = startingLoad,
            isAlreadyWorkout = completedSets > 0,
            rm1 = maxOf(if (rm1.isNaN() || rm1.isInfinite()) 1.0 else rm1, session.loadMaximum()),
            coach = coach
        )

        // Index 0 mirrors the set just completed, so index 1 is the next suggestion. With fewer
        // than two predicted sets, no advice is written.
        if (futureSets.size > 1) {
            val adviceSet = futureSets[1]
            val possibleAdviceSet =
                sets.firstOrNull { it.state == SetState.Advice.value }
            val adviceSetExists = possibleAdviceSet != null
            // An existing Advice set is reused and updated; otherwise a new one is created and
            // inserted.
            val setToUpdate = possibleAdviceSet ?: WorkoutSessionSet().apply {
                serverId = UUID.randomUUID()
                createdAt = Instant.now()
                updatedAt = Instant.now()
                created = Instant.now()
                workoutSession.target = session
                this.account.target = account
                state = SetState.Advice.value
            }

            setToUpdate.load = adviceSet.load
            setToUpdate.repCountTarget = adviceSet.repCount
            setToUpdate.exertionTarget = adviceSet.exertion
            setToUpdate.exertionTargetKey = adviceSet.exertionKey
            setToUpdate.intensityTarget = adviceSet.intensity
            setToUpdate.intensityTargetKey = adviceSet.intensityKey

            if (adviceSetExists) {
                workoutSessionSetService.updateSetOnDatabase(setToUpdate)
            } else {
                workoutSessionSetService.createSetOnDatabase(setToUpdate)
            }
        }
    }

    private suspend fun solveForScheduledSets(
        schemeItems: List<WSSchemeItem>,
        slots: List<WSSlot>,
        startingSet: WorkoutSessionSet?,
        rm1: Double,
        session: WorkoutSession,
        coach: Coach,
        account: Account,
        isMetricUnitSystem: Boolean
    ) {
        // Uses the larger of the cleaned session max (NaN or infinite becomes 1.0) and the
        // session's load maximum.
        val rm = maxOf(if (rm1.isNaN() || rm1.isInfinite()) 1.0 else rm1, session.loadMaximum())
        // Without an Active set, the solver starts at 40% of that max.
        val startingLoad = startingSet?.load ?: (0.4 * rm)
        val alreadyCompletedSets =
            session.sets.filter {
                it.state == SetState.Completed.value
            }

        // True only when at least one completed set is a working set; an empty list gives null
        // from `reduceOrNull`, which means false.
        val isAlreadyWorkout =
            alreadyCompletedSets.map { if (it.isWorkingSet) 1 else 0 }
                .reduceOrNull { acc, i -> acc + i }.let {
                    (it != null) && (it > 0)
                }

        val futureSets = predictSets(
            schemeItems = schemeItems,
            slots = slots,
            load = startingLoad,
            isAlreadyWorkout = isAlreadyWorkout,
            rm1 = rm,
            coach = coach
        )

        // Nothing is scheduled when the solver returns no sets, including when its status is above 99.
        val currentSet = futureSets.firstOrNull() ?: return
        // The first predicted set rewrites the Active set. Its load stays `startingLoad`, not the
        // solver's slot load.
        if (startingSet != null) {
            startingSet.apply {
                isWorkingSet = currentSet.isWork
                repCountTarget = currentSet.repCount
                load = startingLoad
                exertionTarget = currentSet.exertion
                exertionTargetKey = currentSet.exertionKey
                intensityTarget = currentSet.intensity
                intensityTargetKey = currentSet.intensityKey
            }

            workoutSessionSetService.updateSetOnDatabase(startingSet)
        }


        // With an Active set, predictions from index 1 get order activeOrder + index (active order
        // 3 gives 4, 5, ...). Without one, orders run 1, 2, ... from index 0.
        val startingIndex = if (startingSet == null) 0 else 1
        val startingOrder = if (startingSet == null) 1 else 0
        val startingSetOrder = startingSet?.order ?: 0

        for (index in startingIndex..<futureSets.size) {
            val future = futureSets[index]
            val actualSet = WorkoutSessionSet().apply {
                serverId = UUID.randomUUID()

                created = Instant.now()
                createdAt = Instant.now()
                updatedAt = Instant.now()

                this.account.target = account
                workoutSession.target = session
                order = startingSetOrder + index + startingOrder
                load = future.load
                repCountTarget = future.repCount
                exertionTarget = future.exertion
                exertionTargetKey = future.exertionKey
                exertionRatingKey = future.exertionKey
                intensityTarget = future.intensity
                intensityTargetKey = future.intensityKey
                isWorkingSet = future.isWork
                // Index 0 is reached only when no Active set existed, so that created set becomes
                // Active and all later ones are Templates.
                state = if (index == 0) SetState.Active.value else SetState.Template.value
            }
            workoutSessionSetService.createSetOnDatabase(actualSet)
        }
    }

    private fun buildScheme(session: WorkoutSession): List<WSSchemeItem> {
        val scheme = mutableListOf<WSSchemeItem>()
        // Each block expands into its volume count of identical scheme items, in block order.
        val blocks = session.workoutItem.target.blocks.sortedBy { it.order }

        val rm = session.valueDisplay()
        // Without a regression velocity blocks get a NaN load, which predictSets maps to
        // UnknownLoad, and first() on normativa below throws when a block lacks an intensity,
        // exertion or volume entry.
        val regression = session.regressions.firstOrNull()

        // Velocity blocks invert the linear regression velocity = a0 + a1 × load.
        val a0 = regression?.a0 ?: Double.NaN
        val a1 = regression?.a1 ?: Double.NaN


        blocks.forEach { block ->
            val normativa = block.normativa
            // Every numeric field starts at -1.0, which later code reads as unset; for example,
            // `predictSets` keeps the solver's reps unless `repCount` is above 0.
            val empty = WSSchemeItem(-1.0, -1.0, -1.0, NormativeType.None.type, -1.0, NormativeType.None.type)
            val blockIntensity = normativa.first { it.key == NormativeKey.Intensity.key }
            val blockIntensityType = NormativeType.fromType(blockIntensity.type)
            empty.intensity = blockIntensity.value
            empty.intensityKey = blockIntensityType.type
            when (blockIntensityType) {
                NormativeType.Load, NormativeType.Inertia -> {
                    empty.load = blockIntensity.value

                }
                NormativeType.Percentage -> {
                    // A percentage of the displayed max: 75 with a max of 100 gives a load of 75.
                    empty.load = (blockIntensity.value * 0.01 * rm)

                }
                NormativeType.Velocity -> {
                    val rpmVal = ((blockIntensity.value - a0)) / a1
                    empty.load = rpmVal

                }
                else -> throw IllegalStateException("WorkoutScheduler ERROR unknown intensity key: $blockIntensityType")
            }

            val blockExertion = normativa.first { it.key == NormativeKey.Exertion.key }
            val blockExertionType = NormativeType.fromType(blockExertion.type)
            empty.exertion = blockExertion.value
            empty.exertionKey = blockExertionType.type

            when (blockExertionType) {
                NormativeType.Reps -> {
                    empty.repCount = blockExertion.value

                }
                NormativeType.RPE -> {
                    // RPE is turned into reps in reserve so both share one scale: RPE 8 becomes 2.
                    val rpeVal = 10 - blockExertion.value
                    empty.exertion = rpeVal

                }
                NormativeType.RIR -> {
                    val rirVal = blockExertion.value
                    empty.exertion = rirVal

                }
                NormativeType.CutOff -> {
                    empty.exertion = blockExertion.value

                }
                NormativeType.Drop -> {
                    empty.exertion = blockExertion.value

                }
                else -> throw IllegalStateException("WorkoutScheduler ERROR unknown exertion key: $blockExertionType")
            }

            val blockVolume = normativa.first { it.key == NormativeKey.Volume.key }
            // `toInt` truncates; a volume of 0 or less adds no items.
            val volume = blockVolume.value.toInt()

            for (i in 0..<volume) {
                // The same `empty` instance is added volume times, so every repeat of a block
                // shares one object.
                scheme.add(empty)
            }
        }
        return scheme
    }

    private fun reduceScheme(scheme: List<WSSchemeItem>, completed: Int): List<WSSchemeItem> =
        if (scheme.size > completed) scheme.subList(completed, scheme.size) else emptyList()

    private fun buildSlots(
        session: WorkoutSession,
        isMetricUnitSystem: Boolean,
        exercise: Exercise
    ): List<WSSlot> {
        val rm1 = session.valueDisplay()
        // Slot 0 is always the UnknownLoad/UnknownRepCount entry. Scheme loads that are NaN or
        // infinite are mapped to UnknownLoad in `predictSets`.
        val slots = mutableListOf(
            WSSlot(
                SlotConstants.UnknownLoad.value,
                SlotConstants.UnknownRepCount.value
            )
        )
        val rm = maxOf(if (rm1.isNaN() || rm1.isInfinite()) 1.0 else rm1, session.loadMaximum())

        var oldIncrement = 0.0

        // Steps from 10% of the max up to the max in raw increments of 1.0; for a max of 100, that
        // is 91 candidates.
        var stepWeight = 0.1 * rm
        while (stepWeight <= rm) {

            val coaching = CoachingCore()
            val loadWeight = coaching.barWeight(
                stepWeight, rm, isMetricUnitSystem, exercise
            )
            // A slot is added only when rounding yields a heavier load than the last slot, so
            // loads in the list strictly increase after slot 0.
            if (loadWeight > oldIncrement) {
                oldIncrement = loadWeight

                // This offset is one rep higher than the Active-set estimate; a step at half the
                // max gives floor(22.6665) = 22.
                val repCount = floor(-43.333 * (stepWeight / rm) + 44.333)
                slots.add(WSSlot(loadWeight, repCount))
            }
            stepWeight += 1.0
        }

        return slots
    }

    private fun predictSets(
        schemeItems: List<WSSchemeItem>,
        slots: List<WSSlot>,
        load: Double,
        isAlreadyWorkout: Boolean,
        rm1: Double,
        coach: Coach
    ): List<WSSet> {

        // Flattens slots and scheme into parallel arrays for the native-style solver call. The
        // 99999 fills are overwritten for every index.
        val N = slots.size
        val S = schemeItems.size
        val FPC = DoubleArray(N) { 99999 * 1.0 }
        val FRC = DoubleArray(N) { 99999 * 1.0 }
        val PFN = DoubleArray(S) { 99999 * 1.0 }
        val PR = DoubleArray(S) { 99999 * 1.0 }
        val PFS = DoubleArray(S) { 99999 * 1.0 }

        for (i in 0..<N) {
            FPC[i] = slots[i].load
            FRC[i] = slots[i].repCountMax
        }

        for (i in 0..<S) {
            val schemeLoad = schemeItems[i].load
            PFN[i] = if (schemeLoad.isNaN() || schemeLoad.isInfinite()) SlotConstants.UnknownLoad.value else schemeLoad
            PR[i] = schemeItems[i].repCount

            val isExertionRIR =
                (schemeItems[i].exertionKey == NormativeType.RPE.type) || (schemeItems[i].exertionKey == NormativeType.RIR.type)
            // Exertion is passed only for RPE/RIR items; other exertion types send 0.0.
            PFS[i] = if (isExertionRIR) schemeItems[i].exertion else 0.0
        }

        // Solver output: slot index, rep count delta and set type per predicted set
        val pred = DoubleArray(100) { -1.0 }
        val pred2 = DoubleArray(100) { -1.0 }
        val t = DoubleArray(100) { -1.0 }

        val Z = IntArray(1)
        val inc = DoubleArray(1)


        val status =
            Coach().workoutScheduleSolver(FPC, FRC, N, load, if (isAlreadyWorkout) 1 else 0, rm1, PFN, PR, PFS, S, pred, pred2, t, Z, inc)

        val futureSets = mutableListOf<WSSet>()
        // A status above 99 yields an empty list, which callers treat as nothing to plan.
        if (status <= 99) {
            val predicateLength = Z.first()
            var actualSchemeItemIndex = 0
            for (i in 0..<predicateLength) {
                val position = slots[pred[i].toInt()]
                val repCountDelta = pred2[i]
                // A set type of 2.0 marks a working set. Each one consumes the next scheme item in
                // order, while other sets are warm-ups.
                val isWorkingSet = t[i] == 2.0

                val scheduledLoad = position.load
                if (isWorkingSet) {
                    val schemeItem = schemeItems[actualSchemeItemIndex++]
                    val exertion = schemeItem.exertion
                    val exertionKey = schemeItem.exertionKey
                    val intensity = schemeItem.intensity
                    val intensityKey = schemeItem.intensityKey
                    val reps = schemeItem.repCount

                    // Reps are the slot's maximum minus the solver's delta, unless the scheme item
                    // fixes a positive rep count.
                    futureSets.add(
                        WSSet(
                            scheduledLoad,
                            (position.repCountMax - repCountDelta).toInt(),
                            exertion,
                            exertionKey,
                            intensity,
                            intensityKey,
                            isWorkingSet
                        ).apply {
                            if (reps > 0.0) {
                                repCount = reps.toInt()
                            }
                        }
                    )
                } else {
                    // Warm-up sets carry no exertion or intensity target: -1.0 values with None
                    // keys.
                    futureSets.add(
                        WSSet(
                            scheduledLoad,
                            (position.repCountMax - repCountDelta).toInt(),
                            -1.0,
                            NormativeType.None.type,
                            -1.0,
                            NormativeType.None.type,
                            isWorkingSet
                        )
                    )
                }
            }
        }
        return futureSets
    }

    /**
     * Sentinel values for the leading slot and for unknown scheme loads.
     */
    enum class SlotConstants(val value: Double) {
        UnknownLoad(-99.0), UnknownRepCount(9.0);

        companion object {
            private val map = values().associateBy { it.value }

            /**
             * Looks up by exact double equality and throws on any other value.
             */
            fun fromValue(value: Double): SlotConstants =
                map[value] ?: throw RuntimeException("Invalid SlotConstant $value")
        }
    }

    /**
     * One set's target from the scheme. `load` and `repCount` feed the solver, while `exertion`,
     * `intensity` and their keys are copied onto the resulting sets.
     */
    data class WSSchemeItem(
        var load: Double,
        var repCount: Double,
        var exertion: Double,
        var exertionKey: String,
        var intensity: Double,
        var intensityKey: String,
    )

    /**
     * One selectable load on the ladder, with the estimated maximum reps at that load.
     */
    data class WSSlot(
        var load: Double, var repCountMax: Double
    )

    /**
     * One predicted set. `isWork` separates working sets from warm-ups.
     */
    data class WSSet(
        var load: Double,
        var repCount: Int,
        var exertion: Double,
        var exertionKey: String,
        var intensity: Double,
        var intensityKey: String,
        var isWork: Boolean,
    )
}
