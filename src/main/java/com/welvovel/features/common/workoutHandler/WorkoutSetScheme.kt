/*
 * Moves a workout session from set to set and adjusts set loads. setCompleted marks the active set
 * completed, activates the lowest-order template set or appends a new set copied from the
 * completed one, then asks WorkoutSessionService to refresh the template sets. loadAdjustPlus and
 * loadAdjustMinus pick a step size from the current load and LoadingType. Load steps change the
 * session's active set and refresh templates through SetSchemeStrength, while Inertia steps change
 * only the given set in memory.
 */
package com.welvovel.features.common.workoutHandler

import com.welvovel.core.coach.Coach
import com.welvovel.database.entities.SetState
import com.welvovel.database.entities.WorkoutSession
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.domain.services.WorkoutSessionService
import com.welvovel.features.common.domain.services.WorkoutSessionSetService

import java.time.Instant
import java.util.UUID

import javax.inject.Inject

import kotlin.math.max

class WorkoutSetScheme @Inject constructor(
    private val workoutSessionService: WorkoutSessionService,
    private val workoutSessionSetService: WorkoutSessionSetService
) {

    suspend fun setCompleted(session: WorkoutSession?, coach: Coach, isMetricUnitSystem: Boolean): WorkoutSessionSet? {

        if (session == null) { return null }

        //Set the active set to completed
        val activeSet = session.sets.first { it.state == SetState.Active.value }
            .apply { state = SetState.Completed.value }
            .also { workoutSessionSetService.updateSetOnDatabase(it) }

        //Update Session
        workoutSessionService.update(session)

        //Activate the next template set
        val setToActivate = session.sets
            .filter { it.state == SetState.Template.value }
            .sortedBy { it.order }
            .firstOrNull()

        // The next set takes over the completed set's load, so the athlete continues at the same
        // value.
        val newSet = if (setToActivate != null) {
            val setIndex = session.sets.indexOf(setToActivate)
            session.sets[setIndex]
                .apply {
                    state = SetState.Active.value
                    load = activeSet.load
                }
        } else {
            WorkoutSessionSet().apply {
                created = Instant.now()
                // With no template set left, the new set is ordered right after the completed one;
                // a null order stays null.
                order = activeSet.order?.plus(1)
                isWorkingSet = activeSet.isWorkingSet
                workoutSession.target = session
                state = SetState.Active.value
                load = activeSet.load
                serverId = UUID.randomUUID()
                createdAt = Instant.now()
                updatedAt = Instant.now()
                isDeleted = false
            }.also {
                session.sets.add(it)
            }
        }

        workoutSessionService.updateTemplateSets(session, coach = coach)

        return newSet
    }

    suspend fun loadAdjustPlus(session: WorkoutSession?, set: WorkoutSessionSet, loadingMetric: LoadingType, coach: Coach, isMetricUnitSystem: Boolean): WorkoutSessionSet? {

        when (loadingMetric) {
            LoadingType.Load -> {
                if (session == null) { return null }

                // Below 20 the step is 1.0, otherwise 2.5, so 20.0 becomes 22.5; the step is
                // applied to the session's active set, not to set.
                val loadAdjust = if (set.load < 20.0) 1.0 else 2.5
                return loadAdjust(session, loadAdjust, coach, isMetricUnitSystem)
            }
            LoadingType.Inertia -> {
                // At or below 0.005 the step is 0.01 (0.005 becomes 0.015), above it 0.005; no
                // service is called.
                val loadAdjust = if (set.load <= 0.005) { 0.01 } else { 0.005 }
                set.load =  max(0.0, set.load + loadAdjust)
                return set
            }
        }
    }

    suspend fun loadAdjustMinus(session: WorkoutSession?, set: WorkoutSessionSet, loadingMetric: LoadingType, coach: Coach, isMetricUnitSystem: Boolean): WorkoutSessionSet? {

        when (loadingMetric) {
            LoadingType.Load -> {
                if (session == null) { return null }

                // The threshold is inclusive here, so 20.0 drops by 1.0 to 19.0, while
                // loadAdjustPlus raises 20.0 by 2.5.
                val loadAdjust = if (set.load <= 20.0) -1.0 else -2.5
                return loadAdjust(session, loadAdjust, coach, isMetricUnitSystem)
            }
            LoadingType.Inertia -> {
                val loadAdjust = if (set.load <= 0.005) { -0.01 } else { -0.005 }
                // max clamps the result, so 0.005 minus 0.01 gives 0.0 instead of a negative load.
                set.load =  max( 0.0, set.load + loadAdjust)
                return set
            }
        }
    }

    private suspend fun loadAdjust(session: WorkoutSession, loadAdjust: Double, coach: Coach, isMetricUnitSystem: Boolean): WorkoutSessionSet {
        val activeSet = session.sets.firstOrNull { it.state == SetState.Active.value }
            ?: throw RuntimeException("Critical Error: WorkoutSession has no active Set!")

        val newLoad = activeSet.load + loadAdjust
        // toMutableList copies only the list; the element is the same set object, so the new load
        // lands on the set inside session.sets.
        session.sets.toMutableList()[session.sets.indexOf(activeSet)].load = newLoad

        val updatedSet = session.sets.elementAt(session.sets.indexOf(activeSet))

        // Template sets are recalculated from the changed active set, with rm1Entered left null.
        SetSchemeStrength(workoutSessionSetService, workoutSessionService)
            .updateTemplateSets(session, coach= coach, rm1Entered = null, account = session.account.target, isMetricUnitSystem = isMetricUnitSystem)

        return updatedSet
    }

    enum class LoadingType { Load, Inertia }
}
