/*
 * Queries all exercises not marked deleted as a live flow and sends query errors to the service's
 * response handler. Each result list, wrapped as Ok, is forwarded into the caller's collector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.core.datastore.LocalSessionSettings
import com.welvovel.database.asFlow
import com.welvovel.database.entities.Exercise
import com.welvovel.database.entities.Exercise_
import io.objectbox.kotlin.query
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll

/**
 * Code to run to emit from the DB
 */
class DbSelectAllBlock(private val service: BaseService<*>) {
    suspend operator fun invoke(collector: FlowCollector<Ok<List<Exercise>>>, settings: LocalSessionSettings) {
        val builder = service.boxStore.boxFor(Exercise::class.java).query {
                equal(Exercise_.deleted, false)
        }
        // Errors are caught before DbSelectAllFlow wraps the list, so the handler sees raw
        // database failures.
        val result = builder.asFlow()
            .catch { DbSelectExceptionHandler(service)(this, it) }
            .let { DbSelectAllFlow(it, service) }

        // Suspends until the query flow completes or the caller is cancelled.
        collector.emitAll(result)
    }
}
