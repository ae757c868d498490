/*
 * Turns an ObjectBox query for the exercise with the given id into a flow and emits it into the
 * caller's collector. Each result passes through the service's database response handler.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Exercise_
import com.welvovel.resources.common.defer
import io.objectbox.kotlin.boxFor
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map

internal suspend fun FlowCollector<Exercise?>.emitExerciseById(
    service: BaseService<*>,
    settings: LocalSessionSettings,
    id: Long,
) {
    val exerciseBox = service.boxStore.boxFor<Exercise>()
    val query = exerciseBox.query {
        equal(Exercise_.id, id)
    }
    // Each result list is cut to its first exercise, or null when no row has the id, before
    // handleSuccess sees it.
    query
        .asFlow()
        .catch {
            // After the handler runs, catch ends the flow, so a query error stops further
            // emissions.
            service.databaseResponseHandler.handleException(it)
        }
        .map { result -> service.databaseResponseHandler.handleSuccess(result.firstOrNull()) }
        .let { source -> emitAll((source).defer()) }
}
