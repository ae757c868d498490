/*
 * Wraps a flow of exercises and fills in each exercise's derivedFromExercise relation before
 * passing it downstream. For every exercise with a derivedFrom value, the session settings flow
 * starts a query for the exercise whose serverId matches that value. Only the first lookup result
 * is kept, and collection suspends until it arrives. The query runs inside transformLatest, so it
 * is started from a settings value.
 */
package com.welvovel.features.common.domain.services

import com.welvovel.database.asFlow
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Exercise_
import com.welvovel.resources.common.defer
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import io.objectbox.query.QueryBuilder
import io.objectbox.relation.ToOne
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

internal class ExerciseByIdMapFlow(
    private val source: Flow<Exercise?>,
    private val service: ExerciseService,
) : Flow<Exercise?> {
    /**
     * The cast lets the nullable result of firstOrNull be assigned as the relation target.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Exercise?>) {
        source.collect { exercise ->
            exercise?.apply {
                // Null exercises, and exercises with a null derivedFrom, pass through untouched.
                derivedFrom?.let { id ->
                    // The target is set to the first value the lookup emits, as it is
                    (derivedFromExercise as ToOne<Any?>).target =
                        service.dataStoreManager
                            .sessionSettings
                            .catch {
                                service.databaseResponseHandler.handleException(it)
                            }
                            .transformLatest {
                                val derivedFromQuery =
                                    service.boxStore.boxFor(Exercise::class).query {
                                        // The number is compared as text, case-sensitively:
                                        // derivedFrom 42 matches serverId "42".
                                        equal(
                                            Exercise_.serverId,
                                            id.toString(),
                                            QueryBuilder.StringOrder.CASE_SENSITIVE,
                                        )
                                    }
                                // firstOrNull stops collection after the first value this emits.
                                // If the settings or query flow ends with no value, for example
                                // after an error is caught, the target becomes null.
                                emitAll(
                                    (
                                        derivedFromQuery.asFlow().catch {
                                            service.databaseResponseHandler
                                                .handleException(it)
                                        }.map { derivedFrom ->
                                            service.databaseResponseHandler.handleSuccess(
                                                derivedFrom.firstOrNull(),
                                            )
                                        }
                                    ).defer(),
                                )
                            }.firstOrNull()
                }
            }
            // The exercise is emitted only after its relation lookup finishes, so downstream sees
            // the target already set.
            collector.emit(exercise)
        }
    }
}
