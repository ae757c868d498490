/*
 * Supplies the exercise list flow from the view model's exercise service on each call, including
 * unassigned exercises and using the account id in the shared ref when invoked.
 */
package com.welvovel.features.common.views.exercise

import com.welvovel.database.entities.Exercise

import kotlinx.coroutines.flow.Flow

import kotlin.jvm.internal.Ref

class ExercisesFlowProvider(
    private val model: ExerciseSelectionViewModel,
    private val accountId: Ref.LongRef,
) : () -> Flow<List<Exercise>?> {
    /**
     * The ref is read at call time, so loadAccountId should have filled it before this runs.
     */
    override fun invoke(): Flow<List<Exercise>?> = model.exerciseService
        .getExercises(
            showUnassigned = true, accountId = accountId.element,
        )
}
