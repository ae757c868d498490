/*
 * Each call returns the exercise flow for the account id currently held in the shared long
 * reference.
 */
package com.welvovel.export.view

import com.welvovel.database.entities.Exercise
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow

class AccountExercisesSupplier(
    private val model: ExportViewModel,
    private val accountId: Ref.LongRef,
) : Function0<Flow<List<Exercise>?>> {
    override fun invoke(): Flow<List<Exercise>?> {
        // The reference is read on every invoke, so a changed id takes effect on the next call.
        return model.exerciseService.getExercises(true, accountId.element)
    }
}
