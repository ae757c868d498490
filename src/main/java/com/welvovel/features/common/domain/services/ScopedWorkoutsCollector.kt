/*
 * Lets a collector of Ok-wrapped workout lists accept plain lists, passing each one through the
 * service's handleSuccess before forwarding it.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Workout
import kotlinx.coroutines.flow.FlowCollector

internal class ScopedWorkoutsCollector(
    private val collector: FlowCollector<Ok<List<Workout>>>,
    private val service: BaseService<*>
) : FlowCollector<List<Workout>> {
    override suspend fun emit(value: List<Workout>) =
        collector.emit(value.let(service.databaseResponseHandler::handleSuccess))
}
