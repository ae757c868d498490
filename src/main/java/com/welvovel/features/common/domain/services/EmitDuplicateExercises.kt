/*
 * Streams all stored exercises with no filter, so any duplicate check is left to the caller. Each
 * list is wrapped in Ok by the service's response handler, and query errors go to that handler's
 * exception path.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Exercise
import io.objectbox.kotlin.boxFor
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<Ok<List<Exercise>>>.emitDuplicateExercises(settings: LocalSessionSettings, service: BaseService<*>){
    emitAll(
        SuccessHandlingFlow(
            flow = service.boxStore.boxFor<Exercise>().query().build().asFlow().catch {
                service.databaseResponseHandler.handleException(it)
            },
            service = service
        )
    )
}
