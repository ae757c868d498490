package com.welvovel.features.common.views.trainingDataDetail

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role

import com.example.ui.theming.paddingXL
import com.example.ui.widgets.VMP_Card
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.WorkoutSessionRep
import com.welvovel.database.entities.WorkoutSessionSet
import com.welvovel.features.common.data.RepComplexVisualData
import com.welvovel.features.common.data.ScheduleSessionSet
import com.welvovel.features.common.data.ValueUnit
import com.welvovel.features.common.data.VmpMetric

import kotlinx.coroutines.CoroutineScope

/**
 * Renders one scheduled set as a card in a lazy list, forwarding every callback and display
 * setting to the card content.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class ScheduleSetItem(
    private val items: List<ScheduleSessionSet>,
    private val deleteSet: (WorkoutSessionSet) -> Unit,
    private val exercise: Exercise,
    private val isMetricUnitSystem: Boolean,
    private val onEditSet: (ScheduleSessionSet) -> Unit,
    private val resetUserInputLoads: () -> Unit,
    private val setBottomSheetContent: (ScheduleSessionSet) -> Unit,
    private val sheetScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val getUserOutputForLoadMetric: (loadInKg: Double, metric: VmpMetric, isWeightPerCableExercise: Boolean) -> ValueUnit,
    private val resetExertionUserRating: (ScheduleSessionSet) -> Unit,
    private val repComplexVisualData: List<RepComplexVisualData>,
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
        index: Int,
    ) {
        // Index must be within items; the same set is both shown and targeted by the long press
        // delete.
        val setToDelete = items[index]

        // Clipping comes before the click modifier so the press feedback stays inside the rounded
        // shape, while the padding lies outside it and is not clickable.
        VMP_Card(
            modifier = Modifier
                .padding(
                    bottom = paddingXL
                )
                .clip(MaterialTheme.shapes.medium)
                .combinedClickable(
                    role = Role.Button,
                    onLongClick = DeleteSetAction(
                        deleteSet, setToDelete
                    ),
                    onClick = ScheduleSetNoOpAction
                ), content = {
                ScheduleSetCardContent(
                    scheduleSessionSet = setToDelete,
                    exercise = exercise,
                    isMetricUnitSystem = isMetricUnitSystem,
                    onEditSet = onEditSet,
                    resetUserInputLoads = resetUserInputLoads,
                    setBottomSheetContent = setBottomSheetContent,
                    sheetScope = sheetScope,
                    sheetState = sheetState,
                    getUserOutputForLoadMetric = getUserOutputForLoadMetric,
                    resetExertionUserRating = resetExertionUserRating,
                    repComplexVisualData = repComplexVisualData,
                    selectedMetric = selectedMetric,
                    maxValueBasedOnMetric = maxValueBasedOnMetric,
                    isValidForTrajectory = isValidForTrajectory,
                    isTablet = isTablet,
                    deleteRep = deleteRep,
                    getUserOutputValueUnitForMetric = getUserOutputValueUnitForMetric
                )
            })
    }
}
