/*
 * Resolves the derived-from exercise for each listed exercise of the given account or of account
 * 0, then emits the list downstream. Unless showUnassigned is set, exercises whose resolved
 * derived-from key is "unassigned" are dropped.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.entities.Exercise
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.transformLatest

/**
 * Custom FlowCollector loading the derived-from exercise of the account's exercises and,
 * unless unassigned ones are shown, dropping exercises derived from the unassigned one
 */
class AccountExerciseCollector(private val collector: FlowCollector<List<Exercise>?>, private val showUnassigned: Boolean, private val accountId: Long, private val service: ExerciseService) :
    FlowCollector<List<Exercise>?> {
    override suspend fun emit(value: List<Exercise>?) {
        value?.filter { it.account.target?.id == 0L || it.account.target?.id == accountId }?.onEach {
                exercise ->
            if (exercise.derivedFrom != null) {
                // Waits for the first item of the session-settings stream; if that stream ends
                // empty, such as after catch handles an error, the target becomes null.
                service.dataStoreManager.sessionSettings
                    .catch { service.handleExercisesDbSelectError(it) }
                    .transformLatest { emitExercises(it, service, exercise.derivedFrom!!) }
                    .let { exercise.derivedFromExercise.target = it.firstOrNull() }
            }
        }

        // The list emitted is value itself, not the account-filtered one; a null value stays null,
        // and a missing target has a null key, so it is kept.
        collector.emit(
            if (showUnassigned) value
            else value?.filter { exercise -> exercise.derivedFromExercise.target?.key != "unassigned" },
        )
    }
}
