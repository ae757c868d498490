/*
 * Takes each Normative list emitted upstream, turns it into an Ok value through the service's
 * success handler, and forwards that value to the downstream collector.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Normative
import kotlinx.coroutines.flow.FlowCollector

class NormativaSuccessCollector(
    private val downstream: FlowCollector<Ok<List<Normative>>>,
    private val service: BaseService<*>
): FlowCollector<List<Normative>> {

    override suspend fun emit(value: List<Normative>) {
        downstream.emit(
            service.databaseResponseHandler.handleSuccess(value)
        )
    }
}
