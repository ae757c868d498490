/*
 * Renders one rep of a scheduled set inside a lazy row. invoke takes the rep at index from items
 * and passes it to RepVerticalVisualListItem, along with its set, the matching visual data and the
 * display settings. The constructor values are only passed through. index must be within items,
 * and repsOfScheduledSet must not be empty, because its last element is read to flag the final
 * rep.
 */
package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.ScheduleSessionSet
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric

class ScheduleRepLazyItem(
    private val items: List<WorkoutSessionRep>,
    private val scheduleSet: ScheduleSessionSet,
    private val repComplexVisualData: List<RepComplexVisualData>,
    private val repsOfScheduledSet: List<WorkoutSessionRep>,
    private val selectedMetric: VmpMetric,
    private val maxValueBasedOnMetric: Float?,
    private val isValidForTrajectory: Boolean,
    private val isTablet: Boolean,
    private val deleteRep: (WorkoutSessionRep) -> Unit,
    private val getUserOutputValueUnitForMetric: (loadInKg: Double, metric: VmpMetric, isWeightPerCableExercise: Boolean) -> ValueUnit,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int
    ) {
        val rep = items[index]
        val set = scheduleSet.set

        RepVerticalVisualListItem(
            rep = rep,
            set = set,
            data = repComplexVisualData.firstOrNull {
                // Visual data is matched on both set order and rep order. For example, set order 2
                // and rep order 3 selects the entry with setNr 2 and repNr 3. If nothing matches,
                // the item gets null.
                it.setNr == scheduleSet.set.order && it.repNr == rep.order
            },
            last = rep == repsOfScheduledSet.last(),
            metric = selectedMetric,
            maxValueBasedOnMetric = maxValueBasedOnMetric,
            isValidForTrajectory = isValidForTrajectory,
            isTablet = isTablet,
            onLongClick = remember(deleteRep) {
                // Keyed on deleteRep, so the same action object is kept across recompositions
                // until a different delete callback is passed in.
                DeleteRepAction(deleteRep)
            },
            getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric
        )
    }
}
