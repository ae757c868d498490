/*
 * Fills a lazy list with one row per workout set, each drawn by SetWithRepVisualsListItem. The
 * class keeps every display input and callback as constructor state and is itself a function over
 * a LazyListScope, so an instance can be passed where list content is expected. Selection and
 * deletion events from each row go back out through the stored callbacks.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric

/**
 * Every row gets the same rep visual data, metric, selection, scale maximum and exercise; only the
 * set differs between rows.
 */
private class TechniqueRepSetsContent(
    private val sets: List<WorkoutSessionSet>,
    private val repComplexVisualData: List<RepComplexVisualData>,
    private val selectedMetric: VmpMetric,
    private val selectedSessionItem: PerformanceAndTechniqueViewModel.SelectedSessionItem?,
    private val onItemSelected: (PerformanceAndTechniqueViewModel.SelectedSessionItem) -> Unit,
    private val isTablet: Boolean,
    private val isValidForTrajectory: Boolean,
    private val getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
    private val maxValueBasedOnMetric: Float,
    private val getUserOutputForLoadMetric: (Double, Boolean, Exercise) -> ValueUnit,
    private val deleteSet: (WorkoutSessionSet) -> Unit,
    private val deleteRep: (WorkoutSessionRep) -> Unit,
    private val exercise: Exercise,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRowScope: LazyListScope) {
        // sortedBy is stable and returns a new list, so orders 3, 1, 2 show as 1, 2, 3 and equal
        // orders keep their input order. Rows have no key, so they are tracked by position.
        lazyRowScope.items(sets.sortedBy { it.order }) { set ->
            SetWithRepVisualsListItem(
                set = set, repComplexVisualData = repComplexVisualData,
                metric = selectedMetric,
                selectedItem = selectedSessionItem,
                onItemSelected = { onItemSelected(it) },
                isTablet = isTablet,
                isValidForTrajectory = isValidForTrajectory,
                getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric,
                maxValueBasedOnMetric = maxValueBasedOnMetric,
                getUserOutputForLoadMetric = getUserOutputForLoadMetric,
                deleteSet = { deleteSet(it) },
                deleteRep = { deleteRep(it) },
                exercise = exercise
            )
        }

    }
}
