/*
 * Turns each upstream emission into the service's success result and forwards it.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.Group
import kotlinx.coroutines.flow.FlowCollector

internal class ScopedGroupsSuccessCollector<T>(
    private val collector: FlowCollector<Ok<List<Group>>>,
    private val service: BaseService<*>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A value that is not a List fails this cast with a ClassCastException.
        val scopedGroups = value as List<Group>
        val okValue = service.databaseResponseHandler.handleSuccess(scopedGroups)
        collector.emit(okValue)
    }
}
