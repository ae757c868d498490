/*
 * Passes each value from upstream through the service's success handler and emits the result to
 * the wrapped collector, so downstream receives Ok values.
 */
package com.welvovel.features.common.domain.services

import com.github.michaelbull.result.Ok
import com.welvovel.database.entities.WorkoutSummary

import kotlinx.coroutines.flow.FlowCollector

internal class DeleteUserSelectAllCollector<T>(
  private val collector: FlowCollector<Ok<List<WorkoutSummary>>>,
  private val service: BaseService<*>
) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    // The cast requires every emitted value to be a list of workout summaries.
    collector.emit(service.databaseResponseHandler.handleSuccess((value as List<WorkoutSummary>)))
  }
}
