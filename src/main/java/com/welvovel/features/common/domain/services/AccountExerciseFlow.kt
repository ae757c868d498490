/*
 * Wraps an exercise-list flow so that every collect sends its emissions through
 * AccountExerciseCollector, which resolves derived-from exercises and applies showUnassigned
 * before the caller sees them.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Custom Flow passing DB exercises through AccountExerciseCollector
 */
class AccountExerciseFlow(private val flow: Flow<List<Exercise>?>, val showUnassigned: Boolean, private val accountId: Long, private val service: ExerciseService) : Flow<List<Exercise>?> {
    override suspend fun collect(collector: FlowCollector<List<Exercise>?>) {
        flow.collect(AccountExerciseCollector(collector, showUnassigned, accountId, service))
    }
}
