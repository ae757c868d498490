/*
 * Draws one scheduled set as a card, with the set's reps in a horizontal row below. The class
 * adapts a lazy-list index into a card whose long press deletes the set, then calls the top-level
 * composable of the same name for the content. That composable lays out a badge row (order, load,
 * valid rep count and, when the exercise allows it, user and AI exertion), then a divider, then
 * the non-deleted reps sorted by order. The reps flow on through ScheduleRepsLazyRow and
 * ScheduleRepLazyItem. Taps on the load and exertion values hand the set, sheet scope and sheet
 * state to edit-sheet action objects.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.ui.unit.dp
import com.example.ui.theming.paddingM
import com.example.ui.theming.paddingS
import com.example.ui.widgets.EmptyValueReplacer
import com.example.ui.widgets.EmptyValueReplacerSize
import com.example.ui.widgets.StringShiftedToBaseline
import com.example.ui.widgets.ValueWithUnitListItem
import com.example.ui.widgets.VMP_Divider
import com.welvovel.features.common.data.HistoryDetailBottomSheetContent
import com.welvovel.features.common.data.NormativeType
import com.welvovel.features.common.data.Units
import com.welvovel.features.common.data.output
import com.welvovel.features.common.widgets.AIValue

/**
 * Holds everything one set card needs so it can be invoked per index from a lazy list. All
 * properties except items and deleteSet are forwarded unchanged to the composable function below.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
class ScheduleSetItem(
    private val items: List<ScheduleSessionSet>,
    private val deleteSet: (WorkoutSessionSet) -> Unit,
    private val exercise: Exercise,
    private val isMetricUnitSystem: Boolean,
    private val onEditSet: (ScheduleSessionSet) -> Unit,
    private val resetUserInputLoads: () -> Unit,
    private val setBottomSheetContent: (HistoryDetailBottomSheetContent) -> Unit,
    private val sheetScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val getUserOutputForLoadMetric: (Double, Boolean, Exercise) -> ValueUnit,
    private val resetExertionUserRating: (ScheduleSessionSet) -> Unit,
    private val repComplexVisualData: List<RepComplexVisualData>,
    private val selectedMetric: VmpMetric,
    private val maxValueBasedOnMetric: Float?,
    private val isValidForTrajectory: Boolean,
    private val isTablet: Boolean,
    private val deleteRep: (WorkoutSessionRep) -> Unit,
    private val getUserOutputValueUnitForMetric: (loadInKg: Double, metric: VmpMetric, isWeightPerCableExercise: Boolean) -> ValueUnit,
) {
    /**
     * index must be a valid position in items; an out-of-range index throws from the list lookup.
     */
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // This one set is both the target of the long-press delete and the data shown in the card.
        val setToDelete = items[index]

        // Padding is applied before clip and combinedClickable, so the bottom gap lies outside the
        // click area and the ripple is clipped to the medium shape. combinedClickable needs an
        // onClick, so EmptyScheduleAction fills that slot and only the long press deletes. The
        // named arguments below match the top-level function, not this class's constructor.
        VMP_Card(
            modifier = Modifier
                .padding(
                    bottom = paddingXL
                )
                .clip(MaterialTheme.shapes.medium)
                .combinedClickable(
                    role = Role.Button,
                    onLongClick = DeleteScheduleSetAction(
                        deleteSet, setToDelete
                    ),
                    onClick = EmptyScheduleAction
                ), content = {
                ScheduleSetItem(
                    scheduleSet = setToDelete,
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

/**
 * Composable that represents an individual set in a workout session. Includes the set order, load,
 * number of valid reps, exertion rating, and the row of reps.
 *
 * @param scheduleSet Data holder for ScheduleSessionSet.
 * @param exercise The exercise associated with the set.
 * @param isMetricUnitSystem A flag indicating whether to use the metric unit system.
 * @param onEditSet A function invoked when the set is clicked.
 * @param resetUserInputLoads A function that resets the user input loads.
 * @param setBottomSheetContent A function that sets the content of the bottom sheet.
 * @param sheetScope The coroutine scope of the bottom sheet.
 * @param sheetState The state of the bottom sheet.
 * @param getUserOutputForLoadMetric A function to return the load converted to a displayable value
 * and unit depending on the user output unit system preference.
 * @param resetExertionUserRating A function invoked to reset the exertion user rating.
 * @param repComplexVisualData The rep complex data for visualization.
 * @param selectedMetric The metric to use to view the reps.
 * @param maxValueBasedOnMetric The maximum value for the selected metric.
 * @param isValidForTrajectory A flag indicating whether trajectory data is valid.
 * @param isTablet A flag indicating whether the device is a tablet.
 * @param deleteRep A function invoked to delete a rep.
 * @param getUserOutputValueUnitForMetric A function to return a metric value converted to a
 * displayable value and unit.
 */
@Composable
fun ScheduleSetItem(
    scheduleSet: ScheduleSessionSet,
    exercise: Exercise,
    isMetricUnitSystem: Boolean,
    onEditSet: (ScheduleSessionSet) -> Unit,
    resetUserInputLoads: () -> Unit,
    setBottomSheetContent: (HistoryDetailBottomSheetContent) -> Unit,
    sheetScope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    getUserOutputForLoadMetric: (Double, Boolean, Exercise) -> ValueUnit,
    resetExertionUserRating: (ScheduleSessionSet) -> Unit,
    repComplexVisualData: List<RepComplexVisualData>,
    selectedMetric: VmpMetric,
    maxValueBasedOnMetric: Float?,
    isValidForTrajectory: Boolean,
    isTablet: Boolean,
    deleteRep: (WorkoutSessionRep) -> Unit,
    getUserOutputValueUnitForMetric: (Double, VmpMetric, Boolean) -> ValueUnit,
) {

    // The column stacks the badge row, a divider, and the reps row. The reps row is left out when
    // no undeleted reps remain.
    Column(
        modifier = Modifier.padding(horizontal = paddingXL, vertical = paddingM)
    ) {
        // Badge
        Row {
            // Set order
            StringShiftedToBaseline(
                text = "${scheduleSet.set.order}.",
                textStyle = MaterialTheme.typography.h5,
                modifier = Modifier.padding(
                    top = paddingS,
                    end = paddingM,
                    bottom = paddingS
                ),
            )

            // User load
            Box(
                modifier = Modifier
                    .padding(
                        horizontal = paddingM
                    )
                    .defaultMinSize(minHeight = 32.dp)
                    .wrapContentSize()
                    .background(MaterialTheme.colors.surface, MaterialTheme.shapes.small)
                    .clickable(
                        onClick = EditSetLoadSheet(
                            onEditSet, scheduleSet,
                            resetUserInputLoads, setBottomSheetContent, sheetScope, sheetState
                        )
                    )
                    .padding(horizontal = paddingM, vertical = paddingS)
            ) {
                // The set's stored load is converted for display through the supplied function,
                // with the boolean argument fixed to false.
                val userDisplayLoadValueUnit = getUserOutputForLoadMetric(
                    scheduleSet.set.load,
                    false,
                    exercise
                )
                // Value and unit key come from the same converted result, so the unit always
                // matches the converted number.
                ValueWithUnitListItem(
                    value = userDisplayLoadValueUnit.value,
                    unit = userDisplayLoadValueUnit.unit.key,
                    textStyle = MaterialTheme.typography.h5
                )
            }

            // User reps
            ValueWithUnitListItem(
                value = scheduleSet.set.validReps().size.toString(),
                unit = Units.Multiplier.key,
                textStyle = MaterialTheme.typography.h5,
                modifier = Modifier.padding(
                    horizontal = paddingM,
                    vertical = paddingS
                )
            )
            // The whole exertion section, both the user value and the AI value, appears only when
            // the exercise reports exertion as enabled.
            if(exercise.hasExertionEnabled()){
                // User RPE/RIR
                // filter and keep only RIR and RPE, else default RIR
                val normativeType: NormativeType = if (
                    scheduleSet.set.exertionRatingKey == null
                ) NormativeType.RIR
                else if (
                    listOf(
                        NormativeType.RIR.type,
                        NormativeType.RPE.type
                    ).contains(scheduleSet.set.exertionRatingKey)
                )
                    // A null key falls back to RIR. A key equal to the RIR or RPE type is resolved
                    // through fromType. Any other key also falls back to RIR; for example, an
                    // unrecognised key string shows as RIR. The non-null assertion cannot throw
                    // here, because the null case was already handled by the first branch.
                    NormativeType.fromType(scheduleSet.set.exertionRatingKey!!)
                else NormativeType.RIR

                // The user's exertion value from rir() is formatted in the unit of the chosen
                // normative type. That same unit is reused later for the AI value.
                val userInputExertion =
                    scheduleSet.set.rir().output(null, normativeType.unit, isMetricUnitSystem)
                Row {
                    // The placeholder is shown when the formatted value reads as -2.0 or -1.0, or
                    // when the raw rir() exceeds 9.0. For example, a rir() of 10.0 shows the
                    // placeholder even though it formats normally. The first two checks read the
                    // formatted string; the third reads the raw number.
                    if(
                        userInputExertion.value.toDouble() == -2.0
                        || userInputExertion.value.toDouble() == -1.0
                        || scheduleSet.set.rir() > 9.0
                    ) {
                        // The placeholder gets its own click action, EditSetExertionSheetAlt,
                        // while a filled value uses EditSetExertionSheet. Neither exertion action
                        // receives resetUserInputLoads, unlike the load action.
                        EmptyValueReplacer(
                            modifier = Modifier,
                            onClick = EditSetExertionSheetAlt(
                                onEditSet,
                                scheduleSet,
                                setBottomSheetContent,
                                sheetScope,
                                sheetState
                            ),
                            size = EmptyValueReplacerSize.Small
                        )
                    }else {
                        // Styled like the load box above, except for the wider inner horizontal
                        // padding (paddingXL instead of paddingM).
                        Box(
                            modifier = Modifier
                                .padding(
                                    horizontal = paddingM
                                )
                                .defaultMinSize(minHeight = 32.dp)
                                .wrapContentSize()
                                .background(MaterialTheme.colors.surface, MaterialTheme.shapes.small)
                                .clickable(
                                    onClick = EditSetExertionSheet(
                                        onEditSet,
                                        scheduleSet,
                                        setBottomSheetContent,
                                        sheetScope,
                                        sheetState
                                    )
                                )
                                .padding(horizontal = paddingXL, vertical = paddingS)
                        ) {
                            // Value and unit here come from the same output call, so they stay
                            // consistent.
                            ValueWithUnitListItem(
                                value = userInputExertion.value,
                                unit = userInputExertion.unit.key,
                                textStyle = MaterialTheme.typography.h5
                            )
                        }
                    }
                }


                // AI RPE/RIR
                if (
                    scheduleSet.set.exertionRatingUser != -1.0
                    && scheduleSet.set.exertionRating != null
                ) {
                    // The AI value is shown only when exertionRatingUser is not -1.0 and an AI
                    // rating exists. It is formatted with the same normative unit as the user
                    // value, so both read on one scale.
                    val aiExertion =
                        scheduleSet.set.exertionRating!!.output(
                            null,
                            normativeType.unit,
                            isMetricUnitSystem
                        )
                    // The negative offset pulls the AI value up and to the left, toward the user
                    // value. Tapping it passes this set to the reset callback.
                    AIValue(
                        aiValue = aiExertion.value,
                        unit = aiExertion.unit,
                        onClick = ResetExertionRatingAction(resetExertionUserRating, scheduleSet),
                        modifier = Modifier.offset(x = (-15).dp, y = (-5).dp)
                    )
                }
            }

        }
        // Separates the badge row from the reps row.
        VMP_Divider(modifier = Modifier.padding(vertical = paddingM))

        // Sort the reps
        val sortedRepList = scheduleSet.set.reps.sortedWith(RepsByOrderComparator())
        // sortedWith is stable, so reps with equal order keep their original relative order. The
        // filter keeps reps whose deleted flag is false or null and drops only those set to true.
        val filteredList = sortedRepList.filter { it.deleted != true }
        // Row of reps
        if (filteredList.isNotEmpty()) {
            // The row is composed only when at least one rep remains. Because it gets the filtered
            // list, indices and the last-rep flag refer to visible reps only. For example, with
            // reps of order 1, 2 and 3 where 3 is deleted, two items appear and rep 2 is flagged
            // last.
            LazyRow(
                content = ScheduleRepsLazyRow(
                    filteredList,
                    scheduleSet,
                    repComplexVisualData,
                    selectedMetric,
                    maxValueBasedOnMetric,
                    isValidForTrajectory,
                    isTablet,
                    deleteRep,
                    getUserOutputValueUnitForMetric,
                )
            )
        }
    }
}
