/*
 * Fills a LazyListScope with one item per rep of a scheduled set, so an instance can be handed
 * straight to LazyRow as its content. Items get no explicit key, so they are identified by
 * position. Every content type comes from NullContentType, which is null. Each item builds a fresh
 * ScheduleRepLazyItem and invokes it with its own scope and index.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.lazy.LazyListScope

import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.ScheduleSessionSet
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric

class ScheduleRepsLazyRow(
    private val repsOfScheduledSet: List<WorkoutSessionRep>,
    private val scheduleSet: ScheduleSessionSet,
    private val repComplexVisualData: List<RepComplexVisualData>,
    private val selectedMetric: VmpMetric,
    private val maxValueBasedOnMetric: Float?,
    private val isValidForTrajectory: Boolean,
    private val isTablet: Boolean,
    private val deleteRep: (WorkoutSessionRep) -> Unit,
    private val getUserOutputValueUnitForMetric: (loadInKg: Double, metric: VmpMetric, isWeightPerCableExercise: Boolean) -> ValueUnit
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        // count equals the list size, so every index passed to the item lambda is valid for
        // repsOfScheduledSet.
        lazyListScope.items(
            count = repsOfScheduledSet.size,
            key = null,
            contentType = ScheduleRepContentType(NullContentType, repsOfScheduledSet)
        ) {
            // The same list is passed both as the indexed items and as the list whose last element
            // marks the final rep, so the item at index size - 1 is the one flagged last.
            ScheduleRepLazyItem(
                repsOfScheduledSet,
                scheduleSet,
                repComplexVisualData,
                repsOfScheduledSet,
                selectedMetric,
                maxValueBasedOnMetric,
                isValidForTrajectory,
                isTablet,
                deleteRep,
                getUserOutputValueUnitForMetric
            )
                .invoke(this, it)
        }
    }
}
